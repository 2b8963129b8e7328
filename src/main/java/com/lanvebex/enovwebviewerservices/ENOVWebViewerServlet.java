/*
 * Serves the HTML page that hosts a web viewer applet for one dialog viewer. A caller first stores
 * a CATDialog, a CATHTMLRenderer, a CATRect and optionally a Hashtable of properties in the
 * current session, each under the request's uuid plus the type name. The request method takes them
 * out, so each stored set serves one page. It picks the client OS from the browser's user agent,
 * builds an XML script of viewer actions, fills in missing properties such as archive and toolbar
 * URLs, and checks licenses to pick an edition. It then writes either an object definition for
 * browser type 1 or document.writeln embed calls for other browsers, with short error or waiting
 * pages for an unsupported OS or a viewer that is not ready.
 */
package com.lanvebex.enovwebviewerservices;

import com.lanvebex.catjdialog.CAT2DViewer;
import com.lanvebex.catjdialog.CAT3DViewer;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATJDialogServices;
import com.lanvebex.catjdialog.CATLicensingError;
import com.lanvebex.catjdialog.CATRect;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATViewer;
import com.lanvebex.catjdialog.CATViewerAction;
import com.lanvebex.catjdialog.CATViewerDescriptor;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLFrame;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLRenderer;
import com.lanvebex.catjdialog.catjdghtml.CATHTMLSessionManager;
import com.lanvebex.catjdialog.theme.CATTheme;
import com.lanvebex.catjsystem.CATServlet;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ENOVWebViewerServlet extends CATServlet
{
  /**
   * Client OS codes: getOS returns one of the nonzero ones and getOSfolder maps each to a folder
   * name. Although these are instance fields, they are constant variables, so the switch in
   * getOSfolder can use them as case labels.
   */
  private final int OS_UNKNOWN = 0;
  private final int OS_WINDOWS = 1;
  private final int OS_SOLARIS = 2;
  private final int OS_AIX     = 3;
  private final int OS_HPUX    = 4;
  private final int OS_IRIX    = 5;

  /**
   * Gives the OS of the user agent; each request keeps its own, as requests can run at once.
   */
  private int getOS(String ua) throws UnknownOSException
  {
    int OS;
    String lowerUa = ua.toLowerCase();

    // Matching is a case-insensitive substring search and the first hit wins, so order decides: a
    // user agent holding both "sun" and "aix" yields OS_SOLARIS.
    if (lowerUa.indexOf("windows") != -1)
      OS = OS_WINDOWS;
    else if (lowerUa.indexOf("sun") != -1)
      OS = OS_SOLARIS;
    else if (lowerUa.indexOf("aix") != -1)
      OS = OS_AIX;
    else if (lowerUa.indexOf("hp") != -1)
      OS = OS_HPUX;
    else if (lowerUa.indexOf("irix") != -1)
      OS = OS_IRIX;
    else
    {
      // The caller answers with the unsupported page.
      System.err.println("ENOVWebViewerServlet - Unknown client OS : " + ua);
      throw new UnknownOSException();
    }
    return OS;
  }

  /**
   * A checked signal with no message or fields; as a non-static inner class it is created through
   * the servlet instance.
   */
  private class UnknownOSException extends Exception
  {
  }

  /**
   * Maps an OS code to its folder name under multios/ in the archive URI. Any other code,
   * including OS_UNKNOWN, gives an empty string, though request only calls this after getOS has
   * succeeded.
   */
  private String getOSfolder(int OS)
  {
    switch (OS)
    {
      case OS_WINDOWS:
        return "intel_a";
      case OS_SOLARIS:
        return "solaris_a";
      case OS_AIX:
        return "aix_a";
      case OS_HPUX:
        return "hpux_b";
      case OS_IRIX:
        return "irix_a";
    }
    return "";
  }

  /**
   * Returns true only when the W3V check fails and the WVR check passes; a passing W3V check, or
   * two failed checks, gives false. request uses the result to choose the LCA or Modular toolbar
   * file.
   */
  private boolean isLCA(CATDialog dialog)
  {
    boolean lca = false;
    try
    {
      // Each check asks for one license of one product, with names and counts in matching arrays,
      // and a CATLicensingError means the license was refused.
      CATJDialogServices.checkLicenses(dialog,
                                       new String[]{"W3V.prd"},
                                       new int[] {1});
    }
    catch (CATLicensingError ex)
    {
      System.out.println("ENOVWebViewerServlet - W3V not authorized");

      try
      {
        CATJDialogServices.checkLicenses(dialog,
                                         new String[]{"WVR.prd"},
                                         new int[] {1});
        // Reached only if the WVR check did not throw.
        lca = true;
      }
      catch (CATLicensingError ex2)
      {
        System.out.println("ENOVWebViewerServlet - WVR not authorized");
        System.err.println("ENOVWebViewerServlet - Licensing Conflict : Nor W3V neither WVR are authorized !");
      }
    }
    return (lca);
  }

  /**
   * Writes one HTML page per call. It returns early without writing anything when the request, the
   * uuid or any of the three session objects is missing.
   */
  public void request(String name, CATSession cat_session, CATServletRequest cat_servletRequest)
    throws IOException
  {
    if (cat_servletRequest == null)
    {
      System.err.println("ERROR ENOVWebViewerServlet : CATServletRequest NULL");
      return ;
    }

    // The uuid prefixes every session key read below; for example, uuid "42" reads "42CATDialog",
    // "42CATHTMLRenderer", "42CATRect" and "42Hashtable".
    String id = cat_servletRequest.getParameter("uuid");

    if ((id == null) || (id.length() == 0))
    {
      System.err.println("ERROR ENOVWebViewerServlet : Invalid ID");
      return;
    }

    CATDialog dialog = (CATDialog) CATSession.getCurrentSession().getProperty(id + "CATDialog");
    CATHTMLRenderer renderer = (CATHTMLRenderer) CATSession.getCurrentSession().getProperty(id + "CATHTMLRenderer");
    CATRect rect = (CATRect) CATSession.getCurrentSession().getProperty(id + "CATRect");

    Hashtable properties = (Hashtable) CATSession.getCurrentSession().getProperty(id + "Hashtable");
    // A stored table is taken out of the session; without one, an empty table with initial
    // capacity 20 is made. Either way the keep-license flag is set before the null checks.
    if (properties != null)
    {
      CATSession.getCurrentSession().removeProperty(id + "Hashtable");
    }
    else
    {
      properties = new Hashtable(20);
    }
    properties.put("ENOVIAKeepLicenseOnExit","yes");

    // The objects are checked and removed one at a time, so when a later one is missing, the
    // earlier ones have already left the session.
    if (dialog == null)
    {
      System.err.println("ERROR ENOVWebViewerServlet : Unable to get CATDialog");
      return ;
    }
    CATSession.getCurrentSession().removeProperty(id + "CATDialog");

    if (renderer == null)
    {
      System.err.println("ERROR ENOVWebViewerServlet : Unable to get CATHTMLRenderer");
      return ;
    }
    CATSession.getCurrentSession().removeProperty(id + "CATHTMLRenderer");
    if (rect == null)
    {
      System.err.println("ERROR ENOVWebViewerServlet : Unable to get CATRect");
      return ;
    }
    CATSession.getCurrentSession().removeProperty(id + "CATRect");

    // The dialog must be a CATViewer, or the cast throws ClassCastException. The frame path from
    // the HTML session manager goes into the properties as JSFrame.
    CATViewer viewer = (CATViewer) dialog;
    CATHTMLFrame jdgFrame = (CATHTMLFrame)((CATHTMLSessionManager)CATSessionManager.getSessionManager(cat_session)).getJdgFrame(viewer);
    properties.put("JSFrame",jdgFrame.getPath());

    String viewerName = renderer.getName(viewer);

    cat_servletRequest.setContentType("text/html");
    // Every branch below writes to this stream and closes it; the content type is set before any
    // output.
    PrintStream out = new PrintStream(cat_servletRequest.getOutput());

    // Stylesheet URI built from the css root plus the session theme's name, shared by all three
    // pages.
    String cssPath = CATServletManager.getURI(cat_session, "css") + "/" + CATTheme.getThemeName(cat_session);

    int OS;
    try
    {
      OS = getOS(renderer.getBrowser().getUserAgent());
    }
    catch (UnknownOSException ex)
    {
      out.println("<html>");
      out.println("<link rel='stylesheet' type='text/css' href='" + cssPath + "'>");
      out.println("<body>");
      out.println("<table border=0>");
      out.println("<tr>");
      out.println("<td>");
      out.println("<img border=0 src='" + renderer.getIconURI("I_Msg_Error_Big.gif") + "'>");
      out.println("</td>");
      out.println("<td>");
      out.println("<h2>Your Operating System is not supported.</h2>");
      out.println("</td>");
      out.println("</tr>");
      out.println("</table>");
      out.println("</body>");
      out.println("</html>");

      out.flush();
      out.close();
      return;
    }

    // Stays empty when a ready viewer has no descriptors; the page is then still written, passing
    // on only any older script.
    String actionXML = "";

    // A pending action takes priority over the viewer's ready state. Without one, readiness for 3D
    // is checked before 2D, and a viewer ready for neither gets the waiting page.
    CATViewerAction action = viewer.getAction();
    if (action != null)
    {
      String[] urls = action.getDocuments();

      // XML conversion of the URLs
      String[] encodedURLs = null;

      // An empty array leaves encodedURLs null, so no Load action is added.
      if (urls.length > 0)
      {
        encodedURLs = new String[urls.length];

        // Parse the URLs
        for (int i = 0; i < urls.length; i++)
        {
          StringBuffer encode = new StringBuffer();

          for (int j = 0; j < urls[i].length(); j++)
          {
            char c = urls[i].charAt(j);

            // Characters that are special in the JavaScript string,
            // the HTML attribute or the XML content
            switch (c)
            {
              case '&':
                // The ampersand is escaped twice because the URL ends up in XML that sits inside
                // an HTML attribute, and each layer decodes once. For example, "a&b" is written as
                // "a&amp;amp;b", reads as "a&amp;b" after the attribute, and as "a&b" after the
                // XML parse.
                encode.append("&amp;amp;");
                break;
              case '<':
                encode.append("&amp;lt;");
                break;
              case '>':
                encode.append("&amp;gt;");
                break;
              // The apostrophe and backslash become character references so they cannot end the
              // single-quoted ENOVIAWebProperties value or start a JavaScript escape; CR and LF
              // likewise never reach the script raw.
              case '\'':
                encode.append("&#39;");
                break;
              case '"':
                encode.append("&quot;");
                break;
              case '\\':
                encode.append("&#92;");
                break;
              case '\r':
                encode.append("&#13;");
                break;
              case '\n':
                encode.append("&#10;");
                break;
              default:
                encode.append(c);
            }
          }

          encodedURLs[i] = encode.toString();
        }
      }

      // Type 0 asks the manager to create a 3D viewer and type 1 a 2D viewer; any other type
      // activates the existing viewer named by the action's viewer ID. Each backslash-quote
      // written into the output is read by the enclosing JavaScript string as a plain quote, so
      // the XML arrives with normal attribute quotes.
      if (action.getType() == 0)
      {
        actionXML = "<Action target=\\\"ENOVWebViewerManagerCmd\\\" " +
                    "archive=\\\"ENOVIAWebViewerManager\\\" global=\\\"yes\\\">" +
                    "<Create>3D</Create>" +
                    "</Action>";
      }
      else if (action.getType() == 1)
      {
        actionXML = "<Action target=\\\"ENOVWebViewerManagerCmd\\\" " +
                    "archive=\\\"ENOVIAWebViewerManager\\\" global=\\\"yes\\\">" +
                    "<Create>2D</Create>" +
                    "</Action>";
      }
      else
      {
        actionXML = "<Action target=\\\"ENOVWebViewerManagerCmd\\\" " +
                    "archive=\\\"ENOVIAWebViewerManager\\\" global=\\\"yes\\\">" +
                    "<Activate>" + action.getViewerID() + "</Activate>" +
                    "</Action>";
      }

      // Load the documents in the scriptable viewer
      if ((encodedURLs != null) && (encodedURLs.length > 0))
      {
        // Load elements are numbered from 0 in URL order; for example, two documents give Load id
        // 0 and Load id 1 inside one action with id 2.
        actionXML += "<Action id=\\\"2\\\" target=\\\"ENOVWebScriptableViewer\\\" archive=\\\"\\\">";
        for (int u=0; u<encodedURLs.length; u++)
        {
          actionXML += "<Load id=\\\"" + u + "\\\">" + encodedURLs[u] + "</Load>";
        }
        actionXML += "</Action>";
      }

      // Scripted actions on viewers
      String[] scripts = action.getScripts();
      // Scripts are appended exactly as given, with no encoding, after the actions built above.
      if (scripts != null)
      {
        for (int s=0; s<scripts.length; s++)
        {
          actionXML += scripts[s];
        }
      }
    }
    else if (((viewer.getViewerType() == 1) || (viewer instanceof CAT3DViewer)) &&
             (viewer.isReadyFor3D()))
    {
      // Only the first descriptor's viewer ID is activated.
      CATViewerDescriptor[] desc3D = viewer.getDescriptors3D();
      if (desc3D != null)
      {
        actionXML = "<Action id=\\\"1\\\" target=\\\"ENOVWebViewerManagerCmd\\\" " +
                    "archive=\\\"ENOVIAWebViewerManager\\\" global=\\\"yes\\\">" +
                    "<Activate>" + desc3D[0].getViewerID() + "</Activate>" +
                    "</Action>";
      }
      else
      {
        System.out.println("!!! 3D desc null");
      }
    }
    else if (((viewer.getViewerType() == 2) || (viewer instanceof CAT2DViewer)) &&
             (viewer.isReadyFor2D()))
    {
      CATViewerDescriptor[] desc2D = viewer.getDescriptors2D();
      if (desc2D != null)
      {
        actionXML = "<Action id=\\\"1\\\" target=\\\"ENOVWebViewerManagerCmd\\\" " +
                    "archive=\\\"ENOVIAWebViewerManager\\\" global=\\\"yes\\\">" +
                    "<Activate>" + desc2D[0].getViewerID() + "</Activate>" +
                    "</Action>";
      }
      else
      {
        System.out.println("!!! 2D desc null");
      }
    }
    else
    {
      // Waiting Page
      out.println("<html>");
      out.println("<link rel='stylesheet' type='text/css' href='" + cssPath + "'>");
      out.println("<body style=\"margin:0\">");
      out.println("<table style='background: #FFFFFF;' width='100%' height='100%'><tr><td align=center><img border=0 src='" + renderer.getIconURI("CATJDialogViewerLogo.jpg") + "'></td></tr></table>");
      out.println("</body>");
      out.println("</html>");

      out.flush();
      out.close();
      return ;
    }

    // Browser type 1 selects the object-definition path below; every other value takes the embed
    // path.
    int browserType = renderer.getBrowser().getType();
    String uriRoot = CATServletManager.getURI(dialog.getSession(),"");
    // Drops the final character when the root is longer than one character; for example, "/web/"
    // becomes "/web", while a one-character or null root is left as is.
    if ((uriRoot != null) && (uriRoot.length() > 1))
    {
      uriRoot = uriRoot.substring(0, uriRoot.length() - 1);
    }
    String httpRoot = (String) dialog.getSession().getProperty("HTTP.Server");
    String baseURI = dialog.getSession().getEnv().getValue("CATDialogResourceURI",null);
    // Base for every archive, script, version and toolbar URL below; OS-specific files sit under
    // multios/ plus the OS folder.
    String archURI = httpRoot + baseURI;

    // Adds the script in the table
    String oldScript = (String) properties.get("ENOVIAWebScript");
    // New actions go before any script already in the table; for example, actionXML A and an old
    // script B give A followed by B.
    if (oldScript != null)
    {
      properties.put("ENOVIAWebScript",actionXML + oldScript);
    }
    else
    {
      properties.put("ENOVIAWebScript",actionXML);
    }

    // Each of these entries is set only when absent, so values already in the table taken from the
    // session win over the computed defaults.
    if (properties.get("ENOVIAWebServerURL") == null)
    {
      properties.put("ENOVIAWebServerURL",uriRoot);
    }

    if (properties.get("ENOVIAWebServerArchive") == null)
    {
      properties.put("ENOVIAWebServerArchive",archURI + "multios/" +
                getOSfolder(OS) + "/");
    }

    if (properties.get("ENOVIAWebVersion") == null)
    {
      properties.put("ENOVIAWebVersion",archURI + "multios/" +
                getOSfolder(OS) + "/ENOVIAWebViewerVersion.txt");
    }

    if (properties.get("ENOVIAWebViewerID") == null)
    {
      properties.put("ENOVIAWebViewerID",viewer.getUUID());
    }

    String edition = "Modular";
    // The license check runs against the viewer, which is the same object as the dialog.
    if (isLCA(viewer))
    {
      edition = "LCA";
    }

    if (properties.get("ENOVIAWebViewerToolbars") == null)
    {
      // For example, edition LCA selects multios/ENOVIAWebViewerConfig/ENOVIAWebToolbarsLCA.xml,
      // and otherwise the Modular file is used.
      properties.put("ENOVIAWebViewerToolbars",archURI + "multios/ENOVIAWebViewerConfig/ENOVIAWebToolbars" + edition + ".xml");
    }

    out.println("<html>");
    out.println("<head>");

    out.println("</head>");
    out.println("<link rel='stylesheet' type='text/css' href='" + cssPath + "'>");

    out.println("<body style=\"margin:0\">");
    out.println("<script language=Javascript>\n");
    StringBuffer applet = new StringBuffer();

    // The object markup is not written as HTML here; it is stored in the JavaScript variable
    // viewerDefinition, and ENOVIAWebViewer.js is loaded after it.
    if (browserType == 1)
    {
      // The string begins mid-tag at the id attribute, and the renderer's name for the viewer
      // becomes the element id.
      applet.append(" id='" + viewerName + "' classid='clsid:8AD9C840-044E-11D1-B3E9-00805F499D93' width='100%' height='100%' codebase='http://java.sun.com/products/plugin/autodl/jinstall-1_3_1_08-windows-i586.cab#Version=1,3,1,8'>");
      applet.append("<PARAM NAME=CODE VALUE='com/lanvebex/enovwebviewer/ENOVWebApplet.class'>");
      applet.append("<PARAM NAME=CODEBASE VALUE='.'>");
      applet.append("<PARAM NAME=ARCHIVE VALUE='" + archURI + "multios/" + getOSfolder(OS) + "/jar/ENOVIAWebViewer.jar'>");
      applet.append("<PARAM NAME='type' VALUE='application/x-java-applet;jpi-version=1.4.2_03'>");
      applet.append("<PARAM NAME='ENOVIAWebProperties' VALUE='<?xml version=\\\"1.0\\\"?>");
      applet.append("<ENOVIAWebProperties>");
      // Hashtable keys come out in no guaranteed order, so element order in the XML can vary; each
      // entry becomes an element named after its key.
      Enumeration e = properties.keys();
      while(e.hasMoreElements())
      {
        String key = (String) e.nextElement();
        String value = (String) properties.get(key);
        if (value != null)
        {
          applet.append("<" + key + ">" + value + "</" + key + ">");
        }
      }
      applet.append("</ENOVIAWebProperties>");
      applet.append("'>");

      // Escape special codes CR / LF
      StringBuffer finalApplet = new StringBuffer();
      // A raw CR or LF would end the double-quoted JavaScript string, so each becomes a backslash
      // escape that JavaScript turns back into the character; for example, a CR LF pair becomes
      // the four characters \r\n.
      for (int i=0; i<applet.length(); i++)
      {
        char c = applet.charAt(i);
        if (c == '\r')
        {
          finalApplet.append("\\r");
        }
        else if (c == '\n')
        {
          finalApplet.append("\\n");
        }
        else
        {
          finalApplet.append(c);
        }
      }
      // The whole definition sits in one double-quoted JavaScript literal, which is why quotes in
      // the XML were written with backslashes.
      out.println("var viewerDefinition = \"" + finalApplet.toString() + "\";");
      out.println("</script>");
      out.println("<script src=\"" + archURI + "multios/ENOVIAWebViewer.js" + "\"></script>");
    }
    // Other browsers
    else
    {
      // Here the markup is written one document.writeln call per line, inside the script element
      // opened above, and carries the same archive, class and properties as the object path.
      out.println("document.writeln(\"<embed mayscript type='application/x-java-applet;version=1.4' id='" + viewerName + "' width='100%' height='100%'\");");
      out.println("document.writeln(\"archive='" + archURI + "multios/" + getOSfolder(OS) + "/jar/ENOVIAWebViewer.jar'\");");
      out.println("document.writeln(\"code='com/lanvebex/enovwebviewer/ENOVWebApplet.class'\");");
      out.println("document.writeln(\"ENOVIAWebProperties='<?xml version=\\\"1.0\\\"?>\");");
      out.println("document.writeln(\"    <ENOVIAWebProperties>\");");
      Enumeration e = properties.keys();
      while(e.hasMoreElements())
      {
        String key = (String) e.nextElement();
        String value = (String) properties.get(key);
        if (value != null)
        {
          // A raw CR or LF would end the JavaScript string, as in the object above.
          out.println("document.writeln(\"<" + key + ">" + value.replace("\r", "\\r").replace("\n", "\\n") + "</" + key + ">\");");
        }
      }
      // This closes the single-quoted ENOVIAWebProperties attribute value that began with the XML
      // declaration.
      out.println("document.writeln(\"    </ENOVIAWebProperties>'\");");
      out.println("document.writeln(\"</embed>\");");
      out.println("</script>");
    }

    out.println("</body>");
    out.println("</html>");

    // Flushing and closing end the response for the normal page, as in the two early pages.
    out.flush();
    out.close();
  }
}
