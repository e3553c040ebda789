/*
 * Names the platform parameter block for use by the jinterface classes and adds nothing of its
 * own.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.platform.XISParams;

public class CXISParams extends XISParams {
}
