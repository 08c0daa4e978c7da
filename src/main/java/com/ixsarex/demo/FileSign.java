/*
 * Load-tests PDF signing. run() calls sign(), which repeats 400 times: get a new YiQianClient,
 * pre-sign test.pdf with the sy.png image and signer data that changes each iteration, execute,
 * and write the returned bytes to a numbered PDF. Each iteration's time is counted into buckets
 * after signing and again after writing, and the counts and total time are printed at the end.
 * signFirst() does one signing into a _first.pdf and prints its time.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class FileSign implements Runnable {
	private String threadName;

	String baseDir = "/home/sign/";
	/**
	 * Bucket counters live on the instance and are never reset, so a second sign() call adds to
	 * the first call's counts.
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

	FileSign(String threadName) {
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
				// A new client is fetched on every iteration, so each measured time includes the
				// factory call.
				YiQianClient yqc = SignFactory.getYiQianClient();
				yqc.setPdf(baseDir + "test.pdf");
				String img = baseDir + "sy.png";
				InputStream is = new FileInputStream(img);
				
				// Only the name and the ID string vary, by appending i, so the 400 signings carry
				// distinct signer data.
				yqc.preSign("姓名"+i, "signer@mail.example","0311202198403450603"+i, 120, 125, is,
						"电子",false, SignTypes.SIGN_FG);
				byte[] os = yqc.execute();
				is.close();
				long runtime = System.currentTimeMillis() - one;
				// Bounds are inclusive: 500 ms counts under 0.5 s, 501 ms under 1 s, and only
				// times above 3000 ms go to over3second.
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
 				// The thread name and i keep outputs apart: thread T1 at i = 7 writes
 				// sign_test/signed/test_sign_T1_7.pdf under baseDir. The directory must already
 				// exist.
 				FileOutputStream fos = new FileOutputStream(baseDir+ "sign_test/signed/test_sign_"+threadName+ "_"+i+".pdf");
				fos.write(os);
				fos.close();
				// one is not reset, so this second time covers signing plus writing and is never
				// below the first.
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
			e.printStackTrace();
		}
	}
	/**
	 * A single signing with no bucket counts; the printed time includes the file write.
	 */
	public void signFirst() {

		try {
			long l = System.currentTimeMillis();
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "test.pdf");
			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "0311202198403450603", 120, 125, is,
					"电子", false, SignTypes.SIGN_FG);
			byte[] os = yqc.execute();
			is.close();
			FileOutputStream fos = new FileOutputStream(baseDir + "sign_test/signed/test_sign_"+threadName+ "_first.pdf");
			fos.write(os);
			fos.close();

			System.out.println("First running time:" + (System.currentTimeMillis() - l));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
