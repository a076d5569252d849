/*
 * Moves a ProgressBar forward in the background with nineteen simulated 150 ms steps; after each
 * step it publishes the bar's current progress plus 5, which onProgressUpdate applies on the UI
 * thread.
 */
package com.garberia.firstaid;

import android.os.AsyncTask;
import android.widget.ProgressBar;

public class ProgressBarAsync extends AsyncTask<Integer,Integer,Void> {
	
	private ProgressBar progressBar;
	
	public ProgressBarAsync(ProgressBar bar){
		progressBar = bar;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
		progressBar.setProgress(value);
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected Void doInBackground(Integer... values) {
		int i;
		NetOperator operator = new NetOperator();
		for(i=1;i<=19;i++){
			//模拟耗时操作
			operator.operator();
			// The bar is read again each time, so each step adds 5 to whatever value has already
			// been applied.
			publishProgress(progressBar.getProgress() + 5);
		}
		return null;
	}

	private class NetOperator{
		public void operator(){
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
