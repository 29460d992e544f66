// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.util.io.base64;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the bytes given as Base64 text in lines of 76 characters, ended by CR LF or (setUseCR(false)) LF. */
public class Base64OutputStream extends OutputStream {

	private final OutputStream target;
	private boolean useCR = true;
	private OutputStream encoder;

	public Base64OutputStream(OutputStream out) {
		this.target = out;
	}

	public void setUseCR(boolean useCR) {
		this.useCR = useCR;
	}

	private OutputStream encoder() {
		if (encoder == null)
			encoder = java.util.Base64.getMimeEncoder(76, (useCR ? "\r\n" : "\n").getBytes()).wrap(target);
		return encoder;
	}

	@Override
	public void write(int b) throws IOException {
		encoder().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		encoder().write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public void close() throws IOException {
		encoder().close();
	}
}
