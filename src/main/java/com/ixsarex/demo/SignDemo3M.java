package com.ixsarex.demo;

public class SignDemo3M {
	
	public static void main(String[] args) {
		
		FileSign3M fsFirst = new FileSign3M("thread");
		fsFirst.signFirst();
		SignDemo sd = new SignDemo();
		sd.setBeginTime();
		
		for(int i=0;i<30;i++){
			FileSign3M fs = new FileSign3M("thread"+i);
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
