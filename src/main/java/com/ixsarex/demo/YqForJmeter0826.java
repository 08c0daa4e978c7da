package com.ixsarex.demo;

import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class YqForJmeter0826 extends AbstractJavaSamplerClient{
	private long sum;
	public SampleResult runTest(JavaSamplerContext context) {
		SampleResult results = new SampleResult();
		try
		{
			GetSignDemo tsa = new GetSignDemo();
			results.sampleStart();
			sum = tsa.sign();
			results.sampleEnd();
			// sign returns 0 after catching an exception, so only a positive time is reported as a
			// duration.
			if (sum > 0) {
				results.setResponseData("壹签-签章SDK用时："+sum, null);
				results.setDataType(SampleResult.TEXT);
				System.out.println("壹签-签章SDK用时："+sum);
			} else {
				results.setResponseData( "请求返回失败", null);
				results.setDataType(SampleResult.TEXT);
			}
			results.setSuccessful(sum > 0);
		}
		catch (Throwable e) {
			results.setSuccessful(false);
			e.printStackTrace();
		}
		return results;
	}
	/**
	 * Runs one sample outside JMeter; runTest never reads the context, so null is passed.
	 */
	public static void main(String[] args) {
		YqForJmeter0826 test = new YqForJmeter0826();
		test.runTest(null);
	}
}
