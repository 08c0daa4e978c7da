/*
 * Runs the signing jobs against a copy of the project's sign/ folder in a JUnit temporary
 * directory, with System.out captured so the printed timings can be parsed. Each job test points
 * baseDir at the copy, runs signFirst then sign, and check verifies the output files, one
 * signature name and the printed counts. Other tests cover the JMeter sampler, runs with no seal
 * image or no keyword, and the static end-of-run timer in SignDemo and SignDemo4M.
 */
package com.ixsarex.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.jmeter.samplers.SampleResult;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignJobsTest {
	@TempDir
	Path dir;

	@Test
	void fileSign() throws IOException {
		FileSign fs = new FileSign("t");
		fs.baseDir = layOut();
		check(captured(fs::signFirst, fs::sign), "signed", 400);
	}

	@Test
	void fileSign1M() throws IOException {
		FileSign1M fs = new FileSign1M("t");
		fs.baseDir = layOut();
		check(captured(fs::signFirst, fs::sign), "signed1M", 400);
	}

	@Test
	void fileSign2M() throws IOException {
		FileSign2M fs = new FileSign2M("t");
		fs.baseDir = layOut();
		check(captured(fs::signFirst, fs::sign), "signed2M", 400);
	}

	@Test
	void fileSign3M() throws IOException {
		FileSign3M fs = new FileSign3M("t");
		fs.baseDir = layOut();
		// The 3M job is expected to still write all 400 files after YQPDF/1M.pdf is removed from
		// the copy.
		Files.delete(dir.resolve("YQPDF/1M.pdf"));
		check(captured(fs::signFirst, fs::sign), "signed3M", 400);
	}

	@Test
	void fileSign4M() throws IOException {
		FileSign4M fs = new FileSign4M("t");
		fs.baseDir = layOut();
		// Only one iteration is expected here, so check opens test_sign_t_0.pdf for the signature
		// name.
		check(captured(fs::signFirst, fs::sign), "signed4M", 1);
	}

	@Test
	void samplerReportsTheTimeGetSignDemoMeasuredAndFailsWhenSigningFails() throws IOException {
		SampleResult[] result = new SampleResult[1];
		String out = captured(() -> result[0] = new YqForJmeter0826().runTest(null));
		Matcher measured = Pattern.compile("接口使用时间：(\\d+)").matcher(out);
		assertTrue(measured.find(), out);
		assertTrue(Long.parseLong(measured.group(1)) > 0);
		assertTrue(result[0].isSuccessful());
		assertEquals("壹签-签章SDK用时：" + measured.group(1), result[0].getResponseDataAsString());

		// This part uses the fixed path /home/sign/test.pdf, which must exist on the machine.
		// Moving it aside makes runTest report failure, and the finally block puts it back even if
		// an assertion fails.
		Path pdf = Paths.get("/home/sign/test.pdf");
		Path aside = Paths.get("/home/sign/test.pdf.aside");
		Files.move(pdf, aside);
		try {
			SampleResult failed = new YqForJmeter0826().runTest(null);
			assertFalse(failed.isSuccessful());
			assertEquals("请求返回失败", failed.getResponseDataAsString());
		} finally {
			Files.move(aside, pdf);
		}
	}

	@Test
	void missingSealOrKeywordWritesNothingAndPrintsNoSummary() throws IOException {
		FileSign noSeal = new FileSign("t");
		noSeal.baseDir = layOut();
		Files.delete(dir.resolve("sy.png"));
		assertFalse(captured(noSeal::sign).contains("running time"));

		FileSign noKeyword = new FileSign("t");
		noKeyword.baseDir = layOut();
		Files.copy(dir.resolve("YQPDF/1M.pdf"), dir.resolve("test.pdf"), StandardCopyOption.REPLACE_EXISTING);
		assertFalse(captured(noKeyword::sign).contains("running time"));
		// Files.list throws if sign_test/signed is absent, so that folder must already be in the
		// copied layout or be created by sign.
		try (Stream<Path> written = Files.list(dir.resolve("sign_test/signed"))) {
			assertEquals(0, written.filter(p -> p.toString().endsWith(".pdf")).count());
		}
	}

	@Test
	void showEndTimePrintsTheTotalOnlyWhenTheLastThreadEnds() {
		// threadNum is static, so these calls share state. With two threads, the test expects the
		// first call to print no total and the second call to print it.
		SignDemo.threadNum = 2;
		assertFalse(captured(new SignDemo()::showEndTime).contains("total time"));
		assertTrue(captured(new SignDemo()::showEndTime).contains("total time is "));
		SignDemo4M.threadNum = 2;
		assertFalse(captured(new SignDemo4M()::showEndTime).contains("total time"));
		assertTrue(captured(new SignDemo4M()::showEndTime).contains("total time is "));
	}

	/** Copies the project's sign/ folder into the temporary folder and returns it as a baseDir. */
	private String layOut() throws IOException {
		Path source = Paths.get("sign");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk gives each folder before its contents, so createDirectories runs before
			// any copy into it. Relativize followed by toString rebuilds each path under the
			// temporary folder.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = dir.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return dir + "/";
	}

	private void check(String out, String folder, int iterations) throws IOException {
		Path signed = dir.resolve("sign_test").resolve(folder);
		assertTrue(Files.exists(signed.resolve("test_sign_t_first.pdf")), out);
		for (int i = 0; i < iterations; i++) {
			assertTrue(Files.exists(signed.resolve("test_sign_t_" + i + ".pdf")), "iteration " + i);
		}
		// The file checked is index 7, or the last index when fewer files are written. With 400
		// iterations that is test_sign_t_7.pdf with the name 姓名7; with one iteration it is
		// test_sign_t_0.pdf with 姓名0.
		int last = Math.min(7, iterations - 1);
		try (PDDocument doc = Loader.loadPDF(signed.resolve("test_sign_t_" + last + ".pdf").toFile())) {
			assertEquals("姓名" + last, doc.getLastSignatureDictionary().getName());
		}
		// The numbers from every matching line are added together, so each total must equal the
		// iteration count.
		assertEquals(iterations, sum(out, "second :(\\d+)"));
		assertEquals(iterations, sum(out, "second file:(\\d+)"));
	}

	private static int sum(String out, String bucket) {
		int sum = 0;
		for (Matcher m = Pattern.compile(bucket).matcher(out); m.find();) {
			sum += Integer.parseInt(m.group(1));
		}
		return sum;
	}

	private static String captured(Runnable... steps) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush and UTF-8 keep the Chinese labels intact for the regexes, and the finally
		// block restores the real stream even when a step throws.
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			for (Runnable step : steps) {
				step.run();
			}
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
