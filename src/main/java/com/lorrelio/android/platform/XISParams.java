/*
 * Fixed box of 32 boxed values addressed by position. Each getter unboxes the value at its
 * position, so reading an unset slot throws NullPointerException. Reading with a different type
 * than was stored, such as setInt and then getLong, throws ClassCastException.
 */
package com.lorrelio.android.platform;

public class XISParams {
		
		private Object[] params = null;
		
		public XISParams() {
		
			 params = new Object[32];
		}
		
		public void setLong(int pos, long param) {
			
			params[pos] = param;
		}
		
		public void setInt(int pos, int param) {
			
			params[pos] = param;
		}
		
		public void setByte(int pos, byte param) {
			
			params[pos] = param;
		}
		
		public long getLong(int pos) {
			
			Long param = (Long)params[pos];
			return param;
		}
		
		public int getInt(int pos) {
			
			Integer param = (Integer)params[pos];
			return param;
		}
		
		public byte getByte(int pos) {
			
			Byte param = (Byte)params[pos];
			return param;
		}	
}
