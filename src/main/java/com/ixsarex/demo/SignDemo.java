package com.ixsarex.demo;

public class SignDemo {
	
	public static void main(String[] args) {
		
		FileSign fsFirst = new FileSign("thread");
		fsFirst.signFirst();
		SignDemo sd = new SignDemo();
		sd.setBeginTime();
		
		for(int i=0;i<30;i++){
			FileSign fs = new FileSign("thread"+i);
			Thread t = new Thread(fs);
			t.start();
			
		}
		
		
	}
	
	/**
	 * beginTime holds the start time once setBeginTime runs; threadNum must match the 30 threads
	 * started in main.
	 */
	static long beginTime=1;
	static int threadNum = 30;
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
