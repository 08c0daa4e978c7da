/*
 * Exposes GetSignDemo.sign as a JMeter Java sampler. runTest brackets the call with sampleStart
 * and sampleEnd, so JMeter's own timing covers it, and marks the sample successful only when the
 * returned runtime is positive.
 */
package com.ixsarex.demo;

import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

public class YqForJmeter0826 extends AbstractJavaSamplerClient{
	private long runtime;
	public SampleResult runTest(JavaSamplerContext context) {
		SampleResult results = new SampleResult();
		try
		{
			GetSignDemo signDemo = new GetSignDemo();
			results.sampleStart();
			runtime = signDemo.sign();
			results.sampleEnd();
			// A 0 return is GetSignDemo's signal for a caught exception, so it gives the failure
			// text.
			if (runtime > 0) {
				results.setResponseData("壹签-签章SDK用时："+runtime, null);
				results.setDataType(SampleResult.TEXT);
				System.out.println("壹签-签章SDK用时："+runtime);
			} else {
				results.setResponseData( "请求返回失败", null);
				results.setDataType(SampleResult.TEXT);
			}
			results.setSuccessful(runtime > 0);
		}
		catch (Throwable e) {
			results.setSuccessful(false);
			e.printStackTrace();
		}
		return results;
	}
	/**
	 * runTest never reads its context, so passing null works for a standalone run outside JMeter.
	 */
	public static void main(String[] args) {
		YqForJmeter0826 test = new YqForJmeter0826();
		test.runTest(null);
	}
}
