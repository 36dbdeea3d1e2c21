package app.installer;

import java.io.IOException;

/** An I/O error carrying a message code and its format arguments. */
public final class CodedException extends IOException {

  public final int code;
  public final Object[] args;

  /**
   * args are kept as passed, for formatting the message chosen by code.
   */
  public CodedException(int code, Object... args) {
    this.code = code;
    this.args = args;
  }
}
