/*
 * Runs a warm-up signing, records the start time, then starts the FileSign4M workers, each of
 * which calls showEndTime when done.
 */
package com.ixsarex.demo;

public class SignDemo4M {
	
	public static void main(String[] args) {
		
		FileSign4M fsFirst = new FileSign4M("thread");
		fsFirst.signFirst();
		SignDemo4M sd = new SignDemo4M();
		sd.setBeginTime();
		
		for(int i=0;i<1;i++){
			FileSign4M fs = new FileSign4M("thread"+i);
			Thread t = new Thread(fs);
			t.start();
			
		}
		
		
	}
	
	static long beginTime=1;
	/**
	 * Must equal the worker count started in main, here 1, since the total prints when this
	 * reaches zero.
	 */
	static int threadNum = 1;
	public void setBeginTime(){
		beginTime = System.currentTimeMillis();
	}
	public synchronized void showEndTime(){
		threadNum--;
		if(threadNum==0){
			System.out.println("total time is "+(System.currentTimeMillis()-beginTime)+"ms");
		}
	}
}
