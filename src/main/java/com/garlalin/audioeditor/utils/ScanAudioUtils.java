/*
 * Collects AudioBean lists from three sources: a walk of storage directories, the app's own audio
 * directory, and the MediaStore audio table. getDeepScanAudioList walks the app directory, the
 * external storage root and, when present, a second storage volume, posting RxBus progress and
 * per-file events as it goes. getAllAudioList instead merges the app directory listing with the
 * MediaStore rows and orders the result newest first with AudioComparator. createAudioBean builds
 * beans from files for both paths.
 */
package com.garlalin.audioeditor.utils;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.ScanEvent;
import com.garlalin.audioeditor.event.ScanProgressEvent;
import com.garlalin.base.lib.utils.MediaFileUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanAudioUtils {

    //深度扫描
    public static List<AudioBean> getDeepScanAudioList(){
        ArrayList<AudioBean> list = new ArrayList<>();

        // The app's audio directory is walked before the storage root, so its files come first in
        // the returned list.
        File customFile=new File(SDCardUtils.getAduioPath());
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        getAudioFile(list,customFile,true);
        getAudioFile(list,file,true);

        //外置sd卡中的音频文件
        String secondDir=SDCardUtils.getSecondStorageDirectory(AppApplication.getInstance());
        // A second volume is scanned only when SDCardUtils reports a non-empty path that exists.
        if(!TextUtils.isEmpty(secondDir)){
            File secondSdFile=new File(secondDir);
            if(secondSdFile.exists()){
                getAudioFile(list,secondSdFile,true);
            }
        }

        return list;
    }

    /**
     * Fills the given list in place and returns that same list, or null when file is null or
     * missing. Matching happens inside the listFiles filter; the array it returns is discarded,
     * and the filter is used only for its side effects.
     */
    public static List<AudioBean> getAudioFile(List<AudioBean> list, File file,boolean isPostRxBus) {   // 获得音频文件
        if(file==null || !file.exists()){
            return null;
        }
        if(isPostRxBus){
            RxBus.getDefault().post(new ScanProgressEvent(file.getAbsolutePath()));
        }
        // 在过滤回调中直接收集音频文件并递归无扩展名的子目录
        file.listFiles(child -> {
			String name = child.getName();
            // Only the part from the last dot is compared, case-insensitively: Song.MP3 yields
            // .MP3 and matches .mp3. A child whose dotted suffix matches none of the eight
            // extensions is dropped even if it is a directory, so a folder named like com.app is
            // never entered.
            int i = name.lastIndexOf('.');
			if (i != -1) {
				name = name.substring(i);
				if (name.equalsIgnoreCase(".mp3")
                        || name.equalsIgnoreCase(".flac")
                        ||name.equalsIgnoreCase(".aac")
                        ||name.equalsIgnoreCase(".wav")
                        || name.equalsIgnoreCase(".m4a")
                        || name.equalsIgnoreCase(".amr")
                        || name.equalsIgnoreCase(".ogg")
                        || name.equalsIgnoreCase(".wma")) {
                    // The extension test is a first filter; createAudioBean checks the type again
                    // through MediaFileUtils and may return null, in which case nothing is added.
                    AudioBean audioBean = createAudioBean(child);
                    if(audioBean!=null){
                        list.add(audioBean);
                    }

                    if(isPostRxBus){
                        RxBus.getDefault().post(new ScanEvent(audioBean));
                    }
					return true;
				}
			} else {
			    // Only children with no dot in the name are recursed into, carrying the same list
			    // and the same isPostRxBus flag down the tree.
			    if(child.isDirectory()){
			        getAudioFile(list,child, isPostRxBus);
                }
            }

			return false;
		});
		return list;
	}

	public static List<AudioBean> getAllAudioList(){
        List<AudioBean> list = new ArrayList<>();

         //自身目录的音频
        List<AudioBean> listForSelf=getAudioListForSelf();

        // getAudioListForSelf returns null when its directory is missing, hence the null check
        // before merging.
        if(listForSelf!=null && listForSelf.size()>0){
            // 将获取到的音频文件加入到集合
            list.addAll(listForSelf);
        }


        //内置sd卡的音频
        List<AudioBean> listForSdcard=getAudioListForSdcard();
        if(listForSdcard!=null && listForSdcard.size()>0){
            list.addAll(listForSdcard);
        }
        if(!list.isEmpty()){
            sort(list);
        }

        return list;
    }

    public static void sort(List<AudioBean> list){
        Collections.sort(list,new AudioComparator());
    }

    /**
     * Orders beans by lastModified, newest first; beans of the same time keep their order.
     */
    public static class AudioComparator implements Comparator<AudioBean> {

        @Override
        public int compare(AudioBean o1, AudioBean o2) {
            return Long.compare(o2.lastModified, o1.lastModified);
        }
    }

    //获取SD卡下的音频文件
    public static List<AudioBean> getAudioListForSdcard(){
        List<AudioBean> list = new ArrayList<AudioBean>();
        Cursor cursor=null;
        try {
             // Any failure, a null cursor included, is caught below and yields whatever rows were
             // read so far, possibly an empty list. Rows come back ordered by TITLE_KEY.
             cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null, MediaStore.Audio.Media.TITLE_KEY);
            while(cursor.moveToNext()){
                //资源路径
                String data=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String name=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                int duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The format is the text after the last dot of the display name: track.flac gives
                // flac, and a name with no dot gives unknow.
                int i = name.lastIndexOf('.');
                String format;
                if (i < 0) {
                    format="unknow";
                }else{
                    format=name.substring(i+1);
                }
                AudioBean audioBean=new AudioBean(data,name, DurationUtils.stringForTime(duration), com.garlalin.base.lib.utils.FileUtils.formatFileSize(AppApplication.getInstance(), size),format,size);
                list.add(audioBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

        //获取自身目录下的所有音频文件
    public static List<AudioBean> getAudioListForSelf(){
        // Lists only the top level of the app's audio directory, skipping subdirectories; returns
        // null when the directory is missing and a possibly empty list otherwise.
        String nowPath=SDCardUtils.getAduioPath();
        File f=new File(nowPath);
        if(f.exists()){
            File[] files=f.listFiles();
            List<AudioBean> audioBeans=new ArrayList<>();
            if(files!=null && files.length>0){
                for(File file:files){
                    if(file.isDirectory()){
                        continue;
                    }

                    AudioBean audioBean=createAudioBean(file);
                    if(audioBean!=null){
                        audioBeans.add(audioBean);
                    }
                }
            }
            return audioBeans;
        }else{
            return null;
        }

    }

    /**
     * Returns null for a null or missing file, or when MediaFileUtils does not classify its path
     * as audio; otherwise fills path, name, duration, size, format and lastModified from the file.
     */
    public static AudioBean createAudioBean(File file){
        if(file==null || !file.exists()){
            return null;
        }
        MediaFileUtils.MediaFileType mediaFileType = MediaFileUtils.getFileType(file.getPath());
        if (mediaFileType == null || !MediaFileUtils.isAudioFileType(mediaFileType.fileType)) {
            return null;
        }

        AudioBean audioBean=new AudioBean();
        audioBean.filePath=file.getAbsolutePath();
        audioBean.fileName=file.getName();
        audioBean.duration=ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
        audioBean.fileSize=com.garlalin.base.lib.utils.FileUtils.getFileSize(file);
        // Format follows the same rule as the MediaStore rows: text after the last dot, or unknow
        // when there is none.
        int i = audioBean.fileName.lastIndexOf('.');
        if (i < 0) {
            audioBean.format="unknow";
        }else{
            audioBean.format=audioBean.fileName.substring(i+1);
        }
        audioBean.lastModified=file.lastModified();
        return audioBean;
    }
}
