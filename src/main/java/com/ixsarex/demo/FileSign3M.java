/*
 * Load-tests signing of YQPDF/3M.pdf. run() calls sign(), which loops 400 times: create a
 * YiQianClient, pre-sign with sy.png and signer data varied by i, execute, and store the result
 * under sign_test/signed3M. Each pass is timed into five buckets after execute() and again after
 * the write. The counts and overall duration are printed when the loop ends. signFirst() performs
 * one signing to a _first.pdf and reports only its duration.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class FileSign3M implements Runnable {
	private String threadName;

	/**
	 * The 3M.pdf input, the sy.png image and the signed3M outputs all resolve against this prefix.
	 */
	String baseDir = "/home/sign/";
	/**
	 * Instance counters with no reset, so calling sign() again adds to the existing totals.
	 */
	int under05second = 0;
	int under1second = 0;
	int under2second = 0;
	int under3second = 0;
	int over3second = 0;
	int under05second_file = 0;
	int under1second_file = 0;
	int under2second_file = 0;
	int under3second_file = 0;
	int over3second_file = 0;

	FileSign3M(String threadName) {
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
				// Fetching a new client each pass puts its creation cost inside every timing.
				YiQianClient yqc = SignFactory.getYiQianClient();
				yqc.setPdf(baseDir + "YQPDF/3M.pdf");
				String img = baseDir + "sy.png";
				InputStream is = new FileInputStream(img);
				
				// The name and the ID string get i appended, giving 400 distinct signer
				// identities; the other arguments never change.
				yqc.preSign("姓名"+i, "signer@mail.example","0311202198403450603"+i, 120, 125, is,
						"published: November",false, SignTypes.SIGN_FG);
				byte[] os = yqc.execute();
				is.close();
				long runtime = System.currentTimeMillis() - one;
				// Upper bounds are inclusive: 500 ms counts in under05second, 2000 ms in
				// under2second, and 3000.5 ms cannot occur because times are whole milliseconds.
				if (runtime <= 500) {
					under05second++;
				} else if (runtime <= 1000) {
					under1second++;
				} else if (runtime <= 2000) {
					under2second++;
				} else if (runtime <= 3000) {
					under3second++;
				} else {
					over3second++;
				}
 				// Names combine threadName and i, e.g. "C" and 0 give test_sign_C_0.pdf in
 				// signed3M; the directory has to exist first.
 				FileOutputStream fos = new FileOutputStream(baseDir+ "sign_test/signed3M/test_sign_"+threadName+ "_"+i+".pdf");
				fos.write(os);
				fos.close();
				// Measured from the same start, so the file buckets count signing plus writing
				// time.
				runtime = System.currentTimeMillis() - one;
				if (runtime <= 500) {
					under05second_file++;
				} else if (runtime <= 1000) {
					under1second_file++;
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
			outMessage.append(threadName+" under 0.5 second :"+under05second+"\n");
			outMessage.append(threadName+" under 1 second :"+under1second+"\n");
			outMessage.append(threadName+" under 2 second :"+under2second+"\n");
			outMessage.append(threadName+" under 3 second :"+under3second+"\n");
			outMessage.append(threadName+" over 3 second :"+over3second+"\n");
			outMessage.append(threadName+" under 0.5 second file:"+under05second_file+"\n");
			outMessage.append(threadName+" under 1 second file:"+under1second_file+"\n");
			outMessage.append(threadName+" under 2 second file:"+under2second_file+"\n");
			outMessage.append(threadName+" under 3 second file:"+under3second_file+"\n");
			outMessage.append(threadName+" over 3 second file:"+over3second_file);
			
			System.out.println(outMessage.toString());
			
			
			SignDemo sd = new SignDemo();
			sd.showEndTime();
		} catch (Exception e) {
			// An exception ends the loop early, and neither the summary nor showEndTime() runs.
			e.printStackTrace();
		}
	}
	/**
	 * One signing with no bucket counts; the printed time includes writing the output file.
	 */
	public void signFirst() {

		try {
			long l = System.currentTimeMillis();
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "YQPDF/3M.pdf");
			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "0311202198403450603", 120, 125, is,
					"published: November", false, SignTypes.SIGN_FG);
			byte[] os = yqc.execute();
			is.close();
			FileOutputStream fos = new FileOutputStream(baseDir + "sign_test/signed3M/test_sign_"+threadName+ "_first.pdf");
			fos.write(os);
			fos.close();

			System.out.println("First running time:" + (System.currentTimeMillis() - l));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
