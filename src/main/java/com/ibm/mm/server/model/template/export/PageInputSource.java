/*
 * Wraps a page in a SAX input source so page readers can fetch it while emitting events.
 */
package com.ibm.mm.server.model.template.export;

import org.xml.sax.InputSource;

public class PageInputSource extends InputSource {
	
	private MyPage myPage;

	public PageInputSource(MyPage myPage) {
		this.myPage = myPage;
	}

	public MyPage getPage() {
		return myPage;
	}

}
