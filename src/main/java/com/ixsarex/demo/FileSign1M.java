/*
 * Times repeated signing of YQPDF/1M.pdf. run() calls sign(), which 400 times builds a new
 * YiQianClient, pre-signs with sy.png and signer data that changes each iteration, executes, and
 * saves the result under sign_test/signed1M. Every iteration is counted into latency buckets once
 * after execute() and once after the save. A summary of the counts and the total elapsed time is
 * printed when all 400 succeed. signFirst() runs one signing into a _first.pdf without bucketing.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class FileSign1M implements Runnable {
	private String threadName;

	/**
	 * Both the 1M.pdf input and the signed1M outputs are resolved against this prefix.
	 */
	String baseDir = "/home/sign/";
	/**
	 * The counters are never reset, so repeated sign() calls on one instance accumulate.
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

	FileSign1M(String threadName) {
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
				// A fresh client per iteration means each timing includes SignFactory's cost.
				YiQianClient yqc = SignFactory.getYiQianClient();
				yqc.setPdf(baseDir + "YQPDF/1M.pdf");
				String img = baseDir + "sy.png";
				InputStream is = new FileInputStream(img);
				
				// Appending i to the name and the ID string makes each of the 400 signings use
				// different signer data.
				yqc.preSign("姓名"+i, "signer@mail.example","0311202198403450603"+i, 120, 125, is,
						"Servlet&",false, SignTypes.SIGN_FG);
				byte[] os = yqc.execute();
				is.close();
				long runtime = System.currentTimeMillis() - one;
				// Ranges include their upper bound: 1000 ms lands in under1second, 1001 ms in
				// under2second.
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
 				// The file name combines threadName and i, e.g. "B" and 12 give
 				// test_sign_B_12.pdf, so threads with distinct names write separate files. The
 				// signed1M directory must exist beforehand.
 				FileOutputStream fos = new FileOutputStream(baseDir+ "sign_test/signed1M/test_sign_"+threadName+ "_"+i+".pdf");
				fos.write(os);
				fos.close();
				// Measured from the same start as above, so this bucket reflects signing plus the
				// file write.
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
			// An exception stops the remaining iterations; the counts gathered so far are not
			// printed.
			e.printStackTrace();
		}
	}
	/**
	 * One unbucketed signing; the printed time spans from client creation to the closed output
	 * file.
	 */
	public void signFirst() {

		try {
			long l = System.currentTimeMillis();
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "YQPDF/1M.pdf");
			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "0311202198403450603", 120, 125, is,
					"Servlet&", false, SignTypes.SIGN_FG);
			byte[] os = yqc.execute();
			is.close();
			FileOutputStream fos = new FileOutputStream(baseDir + "sign_test/signed1M/test_sign_"+threadName+ "_first.pdf");
			fos.write(os);
			fos.close();

			System.out.println("First running time:" + (System.currentTimeMillis() - l));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
