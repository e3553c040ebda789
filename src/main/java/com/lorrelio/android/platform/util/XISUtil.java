package com.lorrelio.android.platform.util;

import com.lorrelio.android.log.XISLog;

/**
 * 杂项
 */
public class XISUtil
{
    /**
     * 转换文件pattern成JStyle
     * @param cPattern C Style pattern
     * @return JStyle pattern
     */
    public static String convertPatternToJStyle(String cPattern)
    {
        // A null pattern gives null and a logged error.
        if (null == cPattern)
        {
            XISLog.write("[ERROR] convertPatternToJStyle : null cPattern");
            return null;
        }
        
        // '.' is escaped and '*' matches any run of characters, so "*.dat" becomes ".*\\.dat". All
        // other characters are kept as they are.
        String str = cPattern.replace(".", "\\.").replace("*", ".*");
        
        return str;
    }
    
    /**
     * 比较code
     * @param code1 code1
     * @param code2 code2
     * @return 与否
     */
    public static boolean cmpByteCode(byte[] code1, byte[] code2)
    {
        // Two nulls are equal. A single null is unequal to anything.
        if (null == code1 && null == code2)
            return true;
        
        if (null == code1 || null == code2)
            return false;
        
        if (code1.length != code2.length)
            return false;
        
        for (int i = 0; i < code1.length; i++)
        {
            if (code1[i] != code2[i])
                return false;
        }
        
        return true;
    }
    
    /**
     * 取32字节码
     * @param fileData 文件内容
     * @return byte code
     */
    public static byte[] generateByteCode(byte[] fileData)
    {
        if (null == fileData)
            return null;

        int len = fileData.length;

        // This sets the sampling stride. With 100 bytes the stride is 3, so indexes 0, 3 … 93 are
        // taken. Under 32 bytes the stride is 1.
        if (0 == len / 32)
            len = 1;
        else
            len /= 32;

        int index = 0;
        byte[] data = new byte[32];
        for (int i = 0; i < 32; i++)
        {
            // 内容不足32字节时其余位保持0
            if (index >= fileData.length)
                break;
            data[i] = fileData[index];
            index += len;
        }
        
        return data;
    }
}
