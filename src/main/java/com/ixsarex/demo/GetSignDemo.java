/*
 * Signs test.pdf under /home/sign/ once with the stamp image and times the call, discarding the
 * signed bytes from execute. sign returns the elapsed milliseconds, or 0 when an exception is
 * caught, which YqForJmeter0826 reads as a failed sample.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class GetSignDemo {

	public long sign() {
		long l= System.currentTimeMillis();
		String threadName = "Jmeter测试";
		String baseDir = "/home/sign/";
		try {
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "test.pdf");

			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "1234567890123456789",120, 125, is, "电子", false, SignTypes.SIGN_FG);
			yqc.execute();
			is.close();
			long runtime= System.currentTimeMillis()-l;
			System.out.println(threadName+"壹千签章接口使用时间："+runtime);
			return runtime;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
