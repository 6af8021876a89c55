/*
 * Deletes media files and copies files between two locations. Each delete method first asks the
 * MediaStore to remove the row whose DATA column equals the path. If that did not remove exactly
 * one row, it deletes the file directly. copyDiskToBin copies a file and then removes the source
 * through deleteImage. copyBinToDisk copies without removing anything.
 */
package com.evdatix.weather.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeleteFileUtils {
	private Context context;

	public DeleteFileUtils(Context context) {
		this.context = context;
	}
	
  /**
   * 删除图片
   */
	public static boolean deleteImage(Context context, String filePath) {
		String[] where = new String[]{filePath};  
		// The path is bound as an argument and matched exactly against the DATA column.
		int count = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", where);
		boolean isDelete;
		// A count of exactly one is taken as success. A count of zero or of several rows falls
		// back to File.delete, and its result is returned.
		if(count !=1){
			isDelete =new File(filePath).delete();
		}else{
			isDelete = true;
		}
		return isDelete;
	}

   
	/**
	 * 删除视频
	 */
   public static boolean deleteVideo(Context context,String filePath){
	  int count;
	 boolean isdelete;
	 String[] where =new String[]{filePath};
	
	 count = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ?", where);
	if(count ==1){
		isdelete=true;
	}else{
		isdelete = new File(filePath).delete();
	}
       return isdelete;
   }
   
   /**
    * 删除音乐
    */
   public static void deleteMusic(Context context,String filePath){
	   int count;
	   String[] whereArgs =new String[]{filePath};
	   
	   count = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?", whereArgs);
	   // Unlike the image and video methods, this one discards the result of the fallback delete
	   // and returns nothing.
	   if(count !=1){
		   new File(filePath).delete();
	   }
	   
   }
    
   public static boolean copyDiskToBin(Context context,File fileOld,File fileNew){
       boolean result;
	   FileOutputStream fos=null;
	   FileInputStream fis=null;
	   try {
		   fis =new FileInputStream(fileOld);
		   fos=new FileOutputStream(fileNew);
		   // Only the len bytes filled by each read are written, so a short final read adds no
		   // padding to the output.
		   byte b[]=new byte[1024];
		   int len;
			while((len=fis.read(b))!=-1){
				fos.write(b,0,len);
			}
		fos.flush();
		// The source is removed only after the full copy has been flushed, so a failed read or
		// write leaves it in place; the result tells whether it was removed.
		result=deleteImage(context, fileOld.getAbsolutePath());
		fos.close();
	     fis.close();
	} catch (Exception e) {
		// Any exception, including one from the delete step, makes the result false, and the
		// source may still exist.
		result=false;
		e.printStackTrace();
	} finally{
		// The streams are closed here on every path. On success they were already closed above, so
		// these calls close them a second time.
		try {
			if(fis!=null){
				fis.close();
			}
			if(fos!=null){
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	return result;
   }

   public static boolean copyBinToDisk(Context context,File fileOld ,File fileNew){
	   boolean result;
	   FileOutputStream fos=null;
	   FileInputStream fis=null;
	   try {
		   fis =new FileInputStream(fileOld);
		   fos=new FileOutputStream(fileNew);
		   // This copy uses a 32768-byte buffer, where copyDiskToBin uses 1024 bytes; the loop is
		   // the same.
		   byte b[]=new byte[32768];
		   int len;
		   while((len=fis.read(b))!=-1){
			   fos.write(b,0,len);
		   }
		   // Here true means only that every byte was copied; the source file is left in place.
		   result=true;
	   } catch (Exception e) {
		result=false;
		e.printStackTrace();
	} finally{
		try {
			if(fis!=null){
				fis.close();
			}
			if(fos!=null){
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	   
	   return result;
   }
   
}
