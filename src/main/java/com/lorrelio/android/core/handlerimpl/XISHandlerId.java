/*
 * Fixed slots in XISQueueManager's 256-entry handler table; an id is accepted only in 0 to 255,
 * and sending to an id with no installed handler is logged and returns false.
 */
package com.lorrelio.android.core.handlerimpl;

/**
 * Handler id interface
 * 
 *
 */
public interface XISHandlerId {
	public static final int XIS_HANDLER_ID_START_SYS = 1;
	public static final int XIS_HANDLER_ID_IMG_LOAD = 2;
	public static final int XIS_HANDLER_ID_KEY = 3;
	public static final int XIS_HANDLER_ID_PEN = 4;
	public static final int XIS_HANDLER_ID_SOCKET = 5;
	public static final int XIS_HANDLER_ID_TIMER = 6;
	public static final int XIS_HANDLER_ID_EDITTEXT_ACTIVE = 7;
	public static final int XIS_HANDLER_ID_EDITTEXT_DEACTIVE = 8;
	public static final int XIS_HANDLER_ID_HEARTBEAT = 9;
	public static final int XIS_HANDLER_ID_MSGQUEUE = 10;
	public static final int XIS_HANDLER_ID_CLOSE = 11;
}
