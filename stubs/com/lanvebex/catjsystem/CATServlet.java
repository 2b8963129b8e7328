package com.lanvebex.catjsystem;

import java.io.IOException;

/**
 * Stand-in for the host framework: a servlet the host calls for each request.
 */
public abstract class CATServlet
{
  public abstract void request(String name, CATSession cat_session, CATServletRequest cat_servletRequest)
    throws IOException;
}
