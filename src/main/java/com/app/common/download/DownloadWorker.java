/*
 * Fetches one URL into a local file for a Downloader, either copying the body byte for byte or,
 * when the Downloader asks for bitmaps, decoding it and saving the bitmap. The running flag is
 * volatile, so a stop from another thread can end a copy mid-stream, and the file is then deleted.
 * The response code is read after the body, and both stream and connection are closed before the
 * outcome is judged.
 */
package com.app.common.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadWorker {
    final Downloader downloader;
    private volatile boolean running;


    public DownloadWorker(Downloader loader) {
        this.downloader = loader;
        this.running=true;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public boolean isRunning() {
        return this.running;
    }
    
    public boolean downloadFile(Context context,String src,String dest) {
        boolean ret=false;
        File file= new File(dest);
        FileUtils.createDir(file.getParent());
        try {
            final HttpURLConnection connection=HttpResponse.openConnection(context, src, new HttpResponse(), false);
            if(connection!=null){
                int responseCode;
                boolean saved = true;
                try {
                InputStream in= connection.getInputStream();
                try {

                if(!this.downloader.decodeAsBitmap){
                    // The copy reads 4096 bytes at a time and checks running before each read.
                    byte[] data=new byte[4096];
    
                    // saved stays true on this path, so the outcome rests on running and the
                    // response code alone.
                    OutputStream out=new FileOutputStream(file);
                    try {
                    int len=0;
                    while(this.isRunning() && (len=in.read(data)) !=-1)
                        out.write(data,0,len);
                    out.flush();
                    } finally {
                    out.close();
                    }
                }
                else{
                    // Decode or save failures, out of memory included, leave no file and end
                    // false.
                    saved = false;
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            saved = FileUtils.saveBitmap(bitmap, dest);
                        }
                    }catch(OutOfMemoryError e){
                        
                    }catch (Exception e) {
                        
                    }
                }
                responseCode= connection.getResponseCode();
                } finally {
                    in.close();
                }
                } finally {
                // An IOException from these blocks still closes the stream and disconnects before
                // the outer catch returns false.
                connection.disconnect();
                }
                
                // A stopped copy or a non-200 reply is deleted and reported as false.
                if(!this.isRunning()){
                    file.delete();
                }else if(200 !=responseCode){
                    file.delete();
                }
                ret = this.isRunning() && 200 == responseCode && saved;
            }
            
        } 
        catch (IOException e) {
        }
        // False when no connection opened, an IOException was thrown, the copy was stopped, the reply was not 200
        // or the bitmap was not saved.
        return ret;
    }
}
