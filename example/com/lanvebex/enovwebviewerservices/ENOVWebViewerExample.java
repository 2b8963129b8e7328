/*
 * Sets up, in one process, the session objects a host keeps for one viewer dialog, asks
 * ENOVWebViewerServlet for that dialog's page and prints it. The session is made current and given
 * an HTML session manager first. Then the viewer, an HTML renderer for the given user agent and an
 * 800x600 rectangle are stored under keys that begin with the viewer's uuid. The request carries
 * only "uuid=" plus that uuid.
 */
package com.lanvebex.enovwebviewerservices;

import com.lanvebex.catjdialog.CAT2DViewer;
import com.lanvebex.catjdialog.CAT3DViewer;
import com.lanvebex.catjdialog.CATRect;
import com.lanvebex.catjdialog.CATViewer;
import com.lanvebex.catjdialog.CATViewerAction;
import com.lanvebex.catjdialog.CATViewerDescriptor;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLBrowser;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLRenderer;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLSessionManager;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Does the host's part for one viewer dialog and prints the servlet's page.
 * Arguments: USER-AGENT STATE [DOCUMENT-URL ...], where STATE is create3D, create2D,
 * activate:ID, ready3D:ID, ready2D:ID or waiting.
 */
public class ENOVWebViewerExample
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.err.println("Usage: ENOVWebViewerExample USER-AGENT STATE [DOCUMENT-URL ...]");
      System.exit(1);
    }
    String state = args[1];
    // Takes the text after the first colon. With no colon, indexOf gives -1, so "waiting" yields
    // the whole string, while "activate:V9" yields "V9".
    String id = state.substring(state.indexOf(':') + 1);
    // With just two arguments this is an empty array.
    String[] documents = Arrays.copyOfRange(args, 2, args.length);

    CATSession session = new CATSession();
    CATSession.setCurrentSession(session);
    session.putProperty("HTTP.Server", System.getProperty("HTTP.Server", "http://localhost:8080"));
    new CATHTMLSessionManager(session);

    // Any state containing "2D" gets a 2D viewer; every other state gets a 3D one.
    CATViewer viewer = state.indexOf("2D") != -1 ? new CAT2DViewer(session) : new CAT3DViewer(session);
    // Action types 0, 1 and 2 mean create 3D, create 2D and activate. A state that matches no
    // branch, such as waiting, leaves the viewer with neither an action nor descriptors.
    if (state.equals("create3D"))
      viewer.setAction(new CATViewerAction(0, null, documents, null));
    else if (state.equals("create2D"))
      viewer.setAction(new CATViewerAction(1, null, documents, null));
    else if (state.startsWith("activate:"))
      viewer.setAction(new CATViewerAction(2, id, documents, null));
    else if (state.startsWith("ready3D:"))
      viewer.setDescriptors3D(new CATViewerDescriptor[] {new CATViewerDescriptor(id)});
    else if (state.startsWith("ready2D:"))
      viewer.setDescriptors2D(new CATViewerDescriptor[] {new CATViewerDescriptor(id)});

    String uuid = viewer.getUUID();
    session.putProperty(uuid + "CATDialog", viewer);
    session.putProperty(uuid + "CATHTMLRenderer", new CATHTMLRenderer(session, new CATHTMLBrowser(args[0])));
    session.putProperty(uuid + "CATRect", new CATRect(0, 0, 800, 600));

    ByteArrayOutputStream page = new ByteArrayOutputStream();
    new ENOVWebViewerServlet().request("ENOVWebViewerServlet", session, new CATServletRequest("uuid=" + uuid, page));
    System.out.print(page.toString());
  }
}
