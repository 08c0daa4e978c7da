/*
 * Benchmarks signing of YQPDF/2M.pdf. run() calls sign(), which 400 times gets a new YiQianClient,
 * pre-signs with sy.png and changing signer data, executes, and writes the bytes to
 * sign_test/signed2M. Elapsed time is bucketed after execute() and again after the write, with the
 * first bucket here reaching 1.5 s. The counts and the total time are printed once the loop
 * completes. signFirst() signs once and prints only its time.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class FileSign2M implements Runnable {
	private String threadName;

	/**
	 * All paths in this class are this prefix plus a relative name.
	 */
	String baseDir = "/home/sign/";
	/**
	 * Counts signings finishing within 1500 ms. Like all the counters, it is never reset between
	 * sign() calls.
	 */
	int under1500ms = 0;
	int under1second = 0;
	int under2second = 0;
	int under3second = 0;
	int over3second = 0;
	int under1500ms_file = 0;
	int under1second_file = 0;
	int under2second_file = 0;
	int under3second_file = 0;
	int over3second_file = 0;

	FileSign2M(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public void run() {
		sign();
	}
	public void sign() {

		try {
			long l = System.currentTimeMillis();
			for (int i = 0; i < 400; i++) {
				long one = System.currentTimeMillis();
				// Because the client comes from the factory on every pass, its creation time is
				// inside each measurement.
				YiQianClient yqc = SignFactory.getYiQianClient();
				yqc.setPdf(baseDir + "YQPDF/2M.pdf");
				String img = baseDir + "sy.png";
				InputStream is = new FileInputStream(img);
				
				// i is appended to the name and the ID string so each signing differs; all other
				// arguments stay fixed.
				yqc.preSign("姓名"+i, "signer@mail.example","0311202198403450603"+i, 120, 125, is,
						"作者保留本书",false, SignTypes.SIGN_FG);
				byte[] os = yqc.execute();
				is.close();
				long runtime = System.currentTimeMillis() - one;
				// Bounds are inclusive: 1500 ms counts as under1500ms, 1501 ms and 2000 ms as
				// under2second, and 3001 ms as over3second.
				if (runtime <= 1500) {
					under1500ms++;
				} else if (runtime <= 2000) {
					under2second++;
				} else if (runtime <= 3000) {
					under3second++;
				} else {
					over3second++;
				}
 				// threadName "A" with i = 3 gives test_sign_A_3.pdf in signed2M; the folder must
 				// already exist.
 				FileOutputStream fos = new FileOutputStream(baseDir+ "sign_test/signed2M/test_sign_"+threadName+ "_"+i+".pdf");
				fos.write(os);
				fos.close();
				// Since one is unchanged, this covers both signing and writing.
				runtime = System.currentTimeMillis() - one;
				if (runtime <= 1500) {
					under1500ms_file++;
				} else if (runtime <= 2000) {
					under2second_file++;
				} else if (runtime <= 3000) {
					under3second_file++;
				} else {
					over3second_file++;
				}
			}
			StringBuffer outMessage = new StringBuffer();
			outMessage.append(threadName+" running time:"+(System.currentTimeMillis() - l)+"\n");
			outMessage.append(threadName+" under 1.5 second :"+under1500ms+"\n");
			outMessage.append(threadName+" under 2 second :"+under2second+"\n");
			outMessage.append(threadName+" under 3 second :"+under3second+"\n");
			outMessage.append(threadName+" over 3 second :"+over3second+"\n");
			outMessage.append(threadName+" under 1.5 second file:"+under1500ms_file+"\n");
			outMessage.append(threadName+" under 2 second file:"+under2second_file+"\n");
			outMessage.append(threadName+" under 3 second file:"+under3second_file+"\n");
			outMessage.append(threadName+" over 3 second file:"+over3second_file);
			
			System.out.println(outMessage.toString());
			
			SignDemo sd = new SignDemo();
			sd.showEndTime();
		} catch (Exception e) {
			// A failure in any iteration aborts the rest and skips the summary output.
			e.printStackTrace();
		}
	}

	/**
	 * A single signing without buckets; the printed time covers the file write.
	 */
	public void signFirst() {

		try {
			long l = System.currentTimeMillis();
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "YQPDF/2M.pdf");
			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "0311202198403450603", 120, 125, is,
					"作者保留本书", false, SignTypes.SIGN_FG);
			byte[] os = yqc.execute();
			is.close();
			FileOutputStream fos = new FileOutputStream(baseDir + "sign_test/signed2M/test_sign_"+threadName+ "_first.pdf");
			fos.write(os);
			fos.close();

			System.out.println("First running time:" + (System.currentTimeMillis() - l));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
