/*
 * Downloads two PDFs through FileDownloadTask from a local server that counts hits and always
 * promises 100 bytes but sends only five. One target already exists in the image cache and must be
 * reported by its path without a request. The other gets the short body and must be reported with
 * a null path and leave no file. The listener records each published path in order and sets the
 * done flag on finish.
 */
package com.neusoft.bjd.news.logic;

import android.app.Application;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.dto.DownloadReqDto;
import com.neusoft.bjd.news.dto.DownloadResultDto;
import com.neusoft.bjd.news.util.LocalCacheUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {

	@Test
	public void cachedFileIsNotFetchedAgainAndAShortBodyFails() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			// The declared length of 100 against five written bytes leaves the response incomplete
			// when the exchange closes, which is the failure the task must detect.
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write("short".getBytes());
			ex.close();
		});
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// A URL ending in cached.pdf maps to pdf_cached.pdf, so writing this file turns that
			// download into a cache hit.
			File cached = new File(LocalCacheUtil.getCacheImgDir(app), "pdf_cached.pdf");
			FileUtils.writeStringToFile(cached, "kept");
			List<String> paths = new ArrayList<>();
			boolean[] done = {false};
			FileDownloadTask task = new FileDownloadTask(app);
			task.setDownLoadListener(new FileDownloadTask.DownLoadListener() {
				public void onDownLoadPublish(DownloadResultDto[] values) {
					paths.add(values[0].getPath());
				}

				public void onDownLoadFinish() {
					done[0] = true;
				}
			});
			task.execute(pdf(base + "cached.pdf"), pdf(base + "short.pdf"));
			TestServer.idleUntil(() -> done[0]);
			assertEquals(Arrays.asList(cached.getAbsolutePath(), null), paths);
			// There is one hit, because only the short download reached the server.
			assertEquals(1, hits.get());
			assertFalse(new File(LocalCacheUtil.getCacheImgDir(app), "pdf_short.pdf").exists());
		} finally {
			server.stop(0);
		}
	}

	private static DownloadReqDto pdf(String url) {
		DownloadReqDto dto = new DownloadReqDto();
		dto.setFileType(DownloadReqDto.FileType.PDF);
		dto.setUrl(url);
		return dto;
	}
}
