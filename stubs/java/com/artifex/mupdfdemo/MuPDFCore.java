// Stand-in for the MuPDF renderer core: reads a plain uncompressed PDF's pages and their URI links.
package com.artifex.mupdfdemo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds page objects and their link URIs by regular expressions over the raw file text. Unlike
 * MuPDF, it sees nothing inside compressed object streams and renders no pages.
 */
public class MuPDFCore {

	private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern ANNOTS = Pattern.compile("/Annots\\s*\\[([^\\]]*)\\]");
	private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
	private static final Pattern URI = Pattern.compile("/URI\\s*\\(((?:\\\\.|[^\\\\)])*)\\)");
	private final List<List<String>> mPageLinks = new ArrayList<List<String>>();
	private final boolean mEncrypted;

	/** Throws when the file is missing or is not a PDF. */
	public MuPDFCore(String path) throws Exception {
		String pdf = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
		if (!pdf.startsWith("%PDF")) {
			throw new Exception("not a PDF: " + path);
		}
		mEncrypted = pdf.contains("/Encrypt");
		Map<String, String> objs = new LinkedHashMap<String, String>();
		Matcher m = OBJ.matcher(pdf);
		for (int i = 0; m.find(i);) {
			i = pdf.indexOf("endobj", m.end());
			objs.put(m.group(1), pdf.substring(m.end(), i));
		}
		// pages in file order; a page's links are its /Link annotations' /URI actions
		for (String body : objs.values()) {
			if (PAGE.matcher(body).find()) {
				List<String> links = new ArrayList<String>();
				Matcher a = ANNOTS.matcher(body);
				if (a.find()) {
					for (Matcher r = REF.matcher(a.group(1)); r.find();) {
						String annot = objs.get(r.group(1));
						Matcher u = URI.matcher(annot == null || !annot.contains("/Link") ? "" : annot);
						if (u.find()) {
							links.add(u.group(1).replaceAll("\\\\(.)", "$1"));
						}
					}
				}
				mPageLinks.add(links);
			}
		}
	}

	public int countPages() {
		return mPageLinks.size();
	}

	public boolean needsPassword() {
		return mEncrypted;
	}

	/** Releases the document; the stand-in holds only its page list. */
	public void onDestroy() {
		mPageLinks.clear();
	}

	/** The URIs of the links on a page (0-based), in annotation order. */
	public List<String> getPageLinks(int page) {
		return mPageLinks.get(page);
	}
}
