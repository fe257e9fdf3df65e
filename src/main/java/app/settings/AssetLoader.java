/*
 * Finds a bundled asset by scanning the names at the root of the app's assets and returns its text
 * as read by AssetDecoder. It returns an empty string when no asset qualifies or listing fails.
 * Every public loader builds an array of name endings from CipherStrings and passes it to
 * loadAssetText. loadAssetText calls findAssetFile and reads the match only if one was found.
 */
package app.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.ids.CipherStrings;
import app.support.AssetDecoder;

public class AssetLoader {
    public static String loadBundledConfig(Context context){
        // Ten candidate endings; for each asset name they are tried in array order, and the first
        // asset in listing order that ends with any of them wins.
        String[] configNames = {
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
                CipherStrings.readEncryptedString("",""),
        };
        return loadAssetText(context,configNames);
    }
    public static String loadSuffixAsset(Context context){
        return loadAssetText(context,new String[]{CipherStrings.readEncryptedString("","")});
    }
    public static String loadSuffixAssetAlt(Context context){
        return loadAssetText(context,new String[]{CipherStrings.readEncryptedString("","")});
    }
    public static String loadSuffixAssetOther(Context context){
        return loadAssetText(context,new String[]{CipherStrings.readEncryptedString("","")});
    }
    /**
     * An asset qualifies when its name is non-empty, does not contain one marker string, contains
     * two others, and ends with one of the given keys. Any exception from listing is printed and
     * treated as no match.
     */
    private static String findAssetFile(AssetManager assetManager,String[] encryptKeys){

        try {
            String[] assetNames = assetManager.list("");
            if(assetNames!=null&&assetNames.length>0){
                for(String name:assetNames){
                    if(TextUtils.isEmpty(name)){
                        continue;
                    }
                    if(name.contains(CipherStrings.readEncryptedString("",""))){
                        continue;
                    }
                    if(name.contains(CipherStrings.readEncryptedString("",""))&&name.contains(CipherStrings.readEncryptedString("",""))){
                        for(int i = 0;i < encryptKeys.length;i++){
                            if(name.endsWith(encryptKeys[i])){
                                return name;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result is the no-match signal that loadAssetText tests for.
        return "";
    }
    private static String loadAssetText(Context context,String[] encryptKeys){
        String assetName=findAssetFile(context.getAssets(),encryptKeys);
        // Skipping the read on an empty name avoids opening an asset that was never found.
        if(!TextUtils.isEmpty(assetName)){
            return AssetDecoder.readAllJson(context.getAssets(),assetName);
        }
        return "";
    }
}
