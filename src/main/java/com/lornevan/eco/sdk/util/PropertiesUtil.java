/*
 * Loads the classpath resource lornevan-saidk-sdk.properties once, when the class first
 * initialises, and serves its entries by key; a missing or unreadable file aborts class
 * initialisation with SuposSDKException.
 */
package com.lornevan.eco.sdk.util;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ObjectUtil;

import com.lornevan.eco.sdk.excepiton.SuposSDKException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    private static Properties properties = new Properties();

    static{
        InputStream inputStream = PropertiesUtil.class.getClassLoader().getResourceAsStream("lornevan-saidk-sdk.properties");

        // Throwing here makes the class unusable, so every later call fails as well.
        if(ObjectUtil.isNull(inputStream)){
            throw new SuposSDKException("lornevan-saidk-sdk.properties 不存在，请在resources目录创建");
        }else{
            try {
                properties.load(inputStream);
            } catch (IOException e) {
                throw new SuposSDKException("lornevan-saidk-sdk.properties加载失败");
            } finally {
                // Runs whether loading succeeded or threw.
                IoUtil.close(inputStream);
            }
        }

    }

    public static String getValue(String key){
        // Returns null for keys absent from the file.
        return properties.getProperty(key);
    }

}
