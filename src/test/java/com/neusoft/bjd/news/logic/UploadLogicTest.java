/*
 * Uploads four entries with UploadLogic to a local server that reads the multipart filename,
 * records every name but b, and answers b with HTTP 500. The entry gone has no file on disk. The
 * list handed back holds what still needs sending, in input order, while the caller's own list
 * keeps all four.
 */
package com.neusoft.bjd.news.logic;

import com.neusoft.app.beijingevening.phone.TestServer;
import com.neusoft.bjd.news.callback.IDataLaunch;
import com.neusoft.bjd.news.common.ErrorInfo;
import com.neusoft.bjd.news.entity.UploadFileEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadLogicTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aFailedOrMissingFileStaysForARetryAndTheSentOnesLeave() throws Exception {
		// the test's server refuses the file named b
		List<String> received = new CopyOnWriteArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// ISO-8859-1 maps every byte to one char, so the regex can scan a body that has binary
			// parts.
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
			String name = m.find() ? m.group(1) : "";
			if (!name.equals("b")) {
				received.add(name);
			}
			// Length 2 matches the "{}" written next, so only the status tells that b failed.
			ex.sendResponseHeaders(name.equals("b") ? 500 : 200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		server.start();
		List<UploadFileEntity> files = new ArrayList<>();
		for (String name : new String[] {"a", "b", "gone", "c"}) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			if (!name.equals("gone")) {
				Files.write(f.toPath(), name.getBytes());
			}
			UploadFileEntity e = new UploadFileEntity();
			e.setFilePath(f.getPath());
			// Every entry claims one byte, gone included, though its file is never written.
			e.setFileSize(1);
			files.add(e);
		}
		Object[] result = new Object[1];
		UploadLogic logic = new UploadLogic(RuntimeEnvironment.getApplication());
		logic.setmDataHandler(new IDataLaunch() {
			public void launchData(Object data, Object type) {
				result[0] = data;
			}

			// Left empty, so the wait below ends only through launchData.
			public void launchDataError(ErrorInfo error) {
			}
		});
		try {
			logic.uploadFileList(3, files, "http://127.0.0.1:" + server.getAddress().getPort() + "/post");
			TestServer.idleUntil(() -> result[0] != null);
		} finally {
			server.stop(0);
		}
		List<UploadFileEntity> left = (List<UploadFileEntity>) result[0];
		assertEquals(2, left.size());
		assertEquals(files.get(1), left.get(0));
		assertEquals(files.get(2), left.get(1));
		// Only a and c arrived, in their input order, and the missing file was never sent.
		assertEquals(List.of("a", "c"), received);
		assertEquals(4, files.size());
	}
}
