/*
 * Signs a fixed PDF with a stamp image through a YiQianClient, writes the signed bytes to disk,
 * and sorts each pass's elapsed time into one-second buckets, once after signing and once after
 * the write. sign is the timed work that run calls on a worker thread, while signFirst does one
 * unbucketed pass that SignDemo4M.main runs before it records the start time.
 */
package com.ixsarex.demo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yq.unitrust.factory.SignFactory;
import yq.unitrust.signature.SignTypes;
import yq.unitrust.signature.YiQianClient;

public class FileSign4M implements Runnable{

	private String threadName;
	/**
	 * Every input and output path is built from this prefix, so YQPDF/4M.pdf, sy.png and the
	 * sign_test/signed4M directory must exist under it.
	 */
	String baseDir = "/home/sign/";
	
	/**
	 * Signing-only duration counts, kept per instance; each thread gets its own instance, so
	 * threads share no counts.
	 */
	int under1second = 0;
	int under2second = 0;
	int under3second = 0;
	int over3second = 0;
	
	/**
	 * Same buckets, but measured to the end of the file write, so a pass can land in a higher
	 * bucket here than above.
	 */
	int under1second_file = 0;
	int under2second_file = 0;
	int under3second_file = 0;
	int over3second_file = 0;
	
	FileSign4M(String threadName){
		this.threadName = threadName;
	}
	
	@Override
	public void run() {
		sign();
	}

	public void sign() {
		try {
			long l= System.currentTimeMillis();
			// Runs exactly once; i is appended to the signer values and the output name, so
			// thread0 writes test_sign_thread0_0.pdf.
			for(int i=0;i<1;i++){
				
				long one= System.currentTimeMillis();
				YiQianClient yqc = SignFactory.getYiQianClient();
				yqc.setPdf(baseDir + "YQPDF/4M.pdf");
				String img = baseDir + "sy.png";
				InputStream is = new FileInputStream(img);

				yqc.preSign("姓名"+i, "signer@mail.example", "1234567890123456789"+i, 120, 125, is,"张三", false, SignTypes.SIGN_FG);
				byte[] os = yqc.execute();
				is.close();
				long runtime= System.currentTimeMillis()-one;
				
				// Bounds are inclusive: 1000 ms counts as under 1 second, 1500 as under 2, 3000 as
				// under 3 and 3001 as over 3.
				if(runtime<=1000){
					under1second++;
				}else if(runtime<=2000){
					under2second++;
				}else if(runtime<=3000){
					under3second++;
				}else{
					over3second++;
				}
				FileOutputStream fos = new FileOutputStream(baseDir+"sign_test/signed4M/test_sign_"+threadName+"_"+i+".pdf");//获取输出流
				fos.write(os);//将输出内容写文件
				fos.close();//输出结束，释放内存占用
				
				runtime= System.currentTimeMillis()-one;
				
				if(runtime<=1000){
					under1second_file++;
				}else if(runtime<=2000){
					under2second_file++;
				}else if(runtime<=3000){
					under3second_file++;
				}else{
					over3second_file++;
				}
				
			}
			
			StringBuffer outMessage=new StringBuffer();
			outMessage.append(threadName+" running time:"+(System.currentTimeMillis()-l)+"\n");
			outMessage.append(threadName+" under 1 second :"+under1second+"\n");
			outMessage.append(threadName+" under 2 second :"+under2second+"\n");
			outMessage.append(threadName+" under 3 second :"+under3second+"\n");
			outMessage.append(threadName+" over 3 second :"+over3second+"\n");
			
			outMessage.append(threadName+" under 1 second file:"+under1second_file+"\n");
			outMessage.append(threadName+" under 2 second file:"+under2second_file+"\n");
			outMessage.append(threadName+" under 3 second file:"+under3second_file+"\n");
			outMessage.append(threadName+" over 3 second file:"+over3second_file);
			
			
			System.out.println(outMessage.toString());
			// Any exception above skips this call, so the total is then never printed.
			SignDemo4M sd=new SignDemo4M();
			sd.showEndTime();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void signFirst() {
		try {
			long l= System.currentTimeMillis();
			YiQianClient yqc = SignFactory.getYiQianClient();
			yqc.setPdf(baseDir + "YQPDF/4M.pdf");
			String img = baseDir + "sy.png";
			InputStream is = new FileInputStream(img);

			yqc.preSign("姓名", "signer@mail.example", "1234567890123456789", 120, 125, is,"张三", false, SignTypes.SIGN_FG);
			byte[] os = yqc.execute();
			is.close();
			
			FileOutputStream fos = new FileOutputStream(baseDir+"sign_test/signed4M/test_sign_"+threadName+"_"+"first.pdf");//获取输出流
			fos.write(os);//将输出内容写文件
			fos.close();//输出结束，释放内存占用
			System.out.println("First running time:"+(System.currentTimeMillis()-l));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
