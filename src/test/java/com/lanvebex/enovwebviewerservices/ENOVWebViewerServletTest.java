/*
 * Drives ENOVWebViewerServlet the way a host would and checks substrings of the pages it writes.
 * setUp first gives each test a fresh current session with HTTP.Server and an HTML session
 * manager. Each page then needs three objects stored under keys that begin with the viewer's uuid:
 * the viewer, a renderer for one user agent, and a 640x480 rectangle. The request is
 * "uuid=<uuid>", and its answer is collected in memory.
 */
package com.lanvebex.enovwebviewerservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/**
 * Requests pages of ENOVWebViewerServlet as the host does, with the objects of a session.
 */
public class ENOVWebViewerServletTest
{
  /**
   * Contains "SunOS" and neither "msie" nor "trident", so its browser type is 0; IE below contains
   * "MSIE" and has type 1.
   */
  private static final String SOLARIS = "Mozilla/5.0 (X11; SunOS sun4u)";
  private static final String IE = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";

  private CATSession session;
  private ENOVWebViewerServlet servlet = new ENOVWebViewerServlet();

  @Before
  public void setUp()
  {
    session = new CATSession();
    CATSession.setCurrentSession(session);
    session.putProperty("HTTP.Server", "http://localhost");
    new CATHTMLSessionManager(session);
  }

  /**
   * Always builds a 3D viewer; a null action leaves it with nothing to do.
   */
  private CATViewer viewer(CATViewerAction action)
  {
    CATViewer viewer = new CAT3DViewer(session);
    viewer.setAction(action);
    return viewer;
  }

  private void put(String uuid, CATViewer viewer, String userAgent)
  {
    session.putProperty(uuid + "CATDialog", viewer);
    session.putProperty(uuid + "CATHTMLRenderer", new CATHTMLRenderer(session, new CATHTMLBrowser(userAgent)));
    session.putProperty(uuid + "CATRect", new CATRect(0, 0, 640, 480));
  }

  /**
   * Returns an empty string when the servlet writes nothing.
   */
  private String request(String uuid) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    servlet.request("ENOVWebViewerServlet", session, new CATServletRequest("uuid=" + uuid, out));
    return out.toString();
  }

  private String page(CATViewer viewer, String userAgent) throws IOException
  {
    put(viewer.getUUID(), viewer, userAgent);
    return request(viewer.getUUID());
  }

  @Test
  public void actionsCreateOrActivateAndLoadTheDocuments() throws IOException
  {
    // The expected page double-escapes & and < in document URLs but writes ' and the newline as
    // character references. Loads are numbered from 0 in a second Action aimed at
    // ENOVWebScriptableViewer, and the scripts follow that Action unescaped.
    String page = page(viewer(new CATViewerAction(0, null, new String[] {"a&b<c", "d'e\nf"}, new String[] {"<S/>"})), SOLARIS);
    assertTrue(page.contains("<Create>3D</Create></Action>"
                             + "<Action id=\\\"2\\\" target=\\\"ENOVWebScriptableViewer\\\" archive=\\\"\\\">"
                             + "<Load id=\\\"0\\\">a&amp;amp;b&amp;lt;c</Load><Load id=\\\"1\\\">d&#39;e&#10;f</Load></Action><S/>"));
    // Null documents become an empty array, so the script is expected to end right after Create,
    // with no Load Action.
    assertTrue(page(viewer(new CATViewerAction(1, null, null, null)), SOLARIS).contains("<Create>2D</Create></Action></ENOVIAWebScript>"));
    assertTrue(page(viewer(new CATViewerAction(2, "V9", null, null)), SOLARIS).contains("<Activate>V9</Activate></Action></ENOVIAWebScript>"));
  }

  @Test
  public void readyViewersActivateTheirFirstDescriptor() throws IOException
  {
    CATViewer viewer3D = new CAT3DViewer(session);
    viewer3D.setDescriptors3D(new CATViewerDescriptor[] {new CATViewerDescriptor("A"), new CATViewerDescriptor("B")});
    // Of descriptors A and B, only the first is expected to be activated.
    assertTrue(page(viewer3D, SOLARIS).contains("<Activate>A</Activate>"));

    CATViewer viewer2D = new CAT2DViewer(session);
    viewer2D.setDescriptors2D(new CATViewerDescriptor[] {new CATViewerDescriptor("C"), new CATViewerDescriptor("D")});
    assertTrue(page(viewer2D, SOLARIS).contains("<Activate>C</Activate>"));
  }

  @Test
  public void aViewerWithNothingToDoGetsTheWaitingPage() throws IOException
  {
    // Covers a 3D viewer with a null action and a 2D viewer with neither an action nor
    // descriptors.
    CATViewer[] viewers = {viewer(null), new CAT2DViewer(session)};
    for (int i = 0; i < viewers.length; i++)
    {
      String page = page(viewers[i], SOLARIS);
      assertTrue(page.contains("/icons/CATJDialogViewerLogo.jpg"));
      assertFalse(page.contains("ENOVIAWebProperties"));
    }
  }

  @Test
  public void theUserAgentPicksTheOSFolder() throws IOException
  {
    // A user agent naming neither Windows nor SunOS is expected to get the unsupported message.
    assertTrue(page(viewer(null), "Mozilla/5.0 (X11; Linux x86_64)").contains("Your Operating System is not supported."));
    CATViewerAction action = new CATViewerAction(0, null, null, null);
    // When both names appear, Windows is expected to win and give intel_a.
    assertTrue(page(viewer(action), "Mozilla/5.0 (Windows; SunOS)").contains("multios/intel_a/jar/ENOVIAWebViewer.jar"));
    assertTrue(page(viewer(action), "Mozilla/5.0 (SunOS; HP-UX)").contains("multios/solaris_a/jar/ENOVIAWebViewer.jar"));

    // A Windows client's request is answered while a Solaris client's request runs.
    final CATViewer windows = viewer(action);
    put(windows.getUUID(), windows, IE);
    // This viewer's getAction makes a nested request for the IE client in the middle of its own
    // request. Because the outer page must still name solaris_a, the OS folder picked for one
    // request cannot be replaced by the other request's choice.
    CATViewer solaris = new CAT3DViewer(session)
    {
      public CATViewerAction getAction()
      {
        try
        {
          request(windows.getUUID());
        }
        catch (IOException ex)
        {
          // getAction declares no checked exception, so the IOException is wrapped.
          throw new RuntimeException(ex);
        }
        return new CATViewerAction(0, null, null, null);
      }
    };
    assertTrue(page(solaris, SOLARIS).contains("multios/solaris_a/jar/ENOVIAWebViewer.jar"));
  }

  @Test
  public void internetExplorerGetsTheObjectOthersTheEmbed() throws IOException
  {
    // The script's CR LF is expected as the escapes \r\n for both browsers.
    CATViewerAction action = new CATViewerAction(0, null, null, new String[] {"<A/>\r\n<B/>"});
    String page = page(viewer(action), IE);
    // The id comes from the renderer's getName, which is "viewer" plus the uuid.
    assertTrue(page.contains("var viewerDefinition = \" id='viewer"));
    assertTrue(page.contains("<A/>\\r\\n<B/>"));
    page = page(viewer(action), SOLARIS);
    assertTrue(page.contains("document.writeln(\"<embed mayscript"));
    assertTrue(page.contains("<A/>\\r\\n<B/>"));
  }

  @Test
  public void aCarriedOverTableIsMergedAndUsedOnce() throws IOException
  {
    CATViewer viewer = viewer(new CATViewerAction(2, "V1", null, null));
    Hashtable properties = new Hashtable();
    properties.put("ENOVIAWebScript", "<Old/>");
    properties.put("ENOVIAWebServerURL", "/kept");
    properties.put("ENOVIAKeepLicenseOnExit", "no");
    // The table is found under the uuid plus "Hashtable". The test expects its script appended
    // after the Action, its server URL kept, "no" for keeping the licence turned into "yes", and
    // the table removed so that a later request does not use it again.
    session.putProperty(viewer.getUUID() + "Hashtable", properties);

    String page = page(viewer, SOLARIS);
    assertTrue(page.contains("<Activate>V1</Activate></Action><Old/></ENOVIAWebScript>"));
    assertTrue(page.contains("<ENOVIAWebServerURL>/kept</ENOVIAWebServerURL>"));
    assertTrue(page.contains("<ENOVIAKeepLicenseOnExit>yes</ENOVIAKeepLicenseOnExit>"));
    assertNull(session.getProperty(viewer.getUUID() + "Hashtable"));
  }

  @Test
  public void aRefusedLicenceGivesTheModularEditionAndLogsTheConflict() throws IOException
  {
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Captures what the servlet logs. The finally block restores System.err even when the
    // assertion fails.
    System.setErr(new PrintStream(log));
    try
    {
      // The licence check here throws for every request, so the modular toolbars are expected.
      assertTrue(page(viewer(new CATViewerAction(0, null, null, null)), SOLARIS).contains("ENOVIAWebToolbarsModular.xml"));
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(log.toString().contains("Licensing Conflict"));
  }

  @Test
  public void badRequestsWriteNoPage() throws IOException
  {
    // An empty uuid stores the parts under the bare keys, such as "CATDialog", and still gives no
    // page.
    put("", viewer(null), SOLARIS);
    assertEquals("", request(""));
    String[] parts = {"CATDialog", "CATHTMLRenderer", "CATRect"};
    for (int i = 0; i < parts.length; i++)
    {
      CATViewer viewer = viewer(new CATViewerAction(0, null, null, null));
      put(viewer.getUUID(), viewer, SOLARIS);
      // Each pass removes a different one of the three parts, and a page missing any one of them
      // is expected to be empty.
      session.removeProperty(viewer.getUUID() + parts[i]);
      assertEquals("", request(viewer.getUUID()));
    }
  }
}
