/*
 * Runs one download worker on its own thread and streams HTTP bodies to disk through a 1024-byte
 * buffer, either one request per HLS segment or a single request for a plain chunk, optionally
 * limited by a Range header. Each read that brings data resets a StallWatchdog, which calls
 * onStall to disconnect the request after a quiet spell, and is reported to DownloadManager2,
 * which totals the bytes and throttles progress callbacks. When the worker ends without being
 * interrupted it hands the chunk to onChunkFinished, which starts the merge once no other worker
 * of the task remains. On an exception, reportError passes a message to markFailed, which
 * interrupts the task's registered workers. The finally block closes the file, the connection and
 * the watchdogs whichever way run ended.
 */
package app.download;

import androidx.activity.l_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.DownloadChunk;
import app.download.model.DownloadItem;
import app.download.model.HlsSegment;

/**
 * One worker thread per chunk. With a non-empty segment list it downloads each HLS segment into
 * its own file. Otherwise it downloads the task URL, optionally as a byte range, into a file named
 * by the chunk id. A chunk file is opened in append mode, so existing bytes are kept and new data
 * goes after them; a segment is fetched whole again, so its file is rewritten.
 */
public final class ChunkDownloader extends Thread {
      /**
       * The task whose url, directory and fileName give the source and target; its id is what
       * failures are filed under.
       */
      private final DownloadItem task;
      /**
       * Supplies start and end for the Range header, the id used as the chunk file name, and the
       * taskId under which progress is reported.
       */
      private final DownloadChunk chunk;
      /**
       * Holds the HLS segments and is empty for a plain download; start2 passes the same list
       * object to every worker it creates for a task.
       */
      private final List<HlsSegment> list;
      /**
       * Watchdog of the segment being read; a new one starts for each segment, and reportError and
       * releaseResources interrupt whichever one is set.
       */
      private StallWatchdog partWatchdog;
      private StallWatchdog singleWatchdog;
      private final DownloadManager2 manager;
      /**
       * Each read fills at most these 1024 bytes, so progress arrives in steps of up to 1024
       * bytes.
       */
      private byte[] buffer = new byte[1024];
      /** The request being read, closed by onStall. */
      private volatile HttpURLConnection connection;
      /** The file being written, closed when the worker ends. */
      private FileOutputStream output;

      /**
       * Only stores the arguments; nothing is fetched until start() runs run on the new thread.
       */
      public ChunkDownloader(DownloadItem task, DownloadChunk chunk, ArrayList<HlsSegment> list, DownloadManager2 manager) {
            this.task = task;
            this.chunk = chunk;
            this.list = list;
            this.manager = manager;
      }

      /**
       * Turns an exception message into the failure text for markFailed. A message containing
       * "interrupted" stops both watchdogs and is filed as "Paused"; any other message, null
       * included, is filed with fallbackMessage. Either way markFailed then interrupts every
       * worker still registered for the task.
       */
      private void reportError(String message, String fallbackMessage) {
            DownloadManager2 manager = this.manager;
            DownloadItem task = this.task;
            
            if (message != null && message.contains("interrupted")) {
                  StallWatchdog watchdog = this.partWatchdog;
                  
                  if (watchdog != null) {
                        watchdog.interrupt();
                  }
                  
                  watchdog = this.singleWatchdog;
                  
                  if (watchdog != null) {
                        watchdog.interrupt();
                  }
                  
                  manager.markFailed(task.id, "Paused");
            } else {
                  manager.markFailed(task.id, fallbackMessage);
            }
      }

      /**
       * Runs from run's finally block after success as well as failure. Closing output again after
       * the normal close has no effect, onStall disconnects whatever request is still held, and
       * interrupting both watchdogs ends their polling threads so they stop calling onStall on a
       * finished worker.
       */
      private void releaseResources() {
            FileOutputStream output = this.output;
            if (output != null) {
                  try {
                        output.close();
                  } catch (IOException e) {
                        e.printStackTrace();
                  }
            }
            this.onStall();
            StallWatchdog watchdog = this.partWatchdog;
            if (watchdog != null) {
                  watchdog.interrupt();
            }
            watchdog = this.singleWatchdog;
            if (watchdog != null) {
                  watchdog.interrupt();
            }
      }

      /**
       * Segment reads go to onPartBytes, which also counts the bytes into the segment and stores
       * it as done once its contentLength is reached.
       */
      private void reportPartProgress(int bytes, HlsSegment segment, int partCount) {
            this.manager.onPartBytes(this.chunk.taskId, (long) bytes, segment, partCount);
      }

      /**
       * Plain reads only add to the task's byte total in onBytesRead.
       */
      private void reportProgress(int bytes) {
            this.manager.onBytesRead(this.chunk.taskId, (long) bytes);
      }

      /**
       * Both paths repeat read, reset watchdog, write, report until a read returns zero or less or
       * the thread is interrupted; the HLS path is taken whenever the segment list has entries.
       */
      @Override
      public final void run() {
            DownloadManager2 manager = this.manager;
            DownloadItem task = this.task;
            List<HlsSegment> segments = this.list;
            
            try {
                  if (segments.size() > 0) {
                        Iterator<HlsSegment> iterator = segments.iterator();
                        
                        while (iterator.hasNext()) {
                              HlsSegment segment = iterator.next();
                              
                              // Segments already at state 5 were finished on an earlier run, so a
                              // restarted task fetches only the rest.
                              if (segment.state >= 5) {
                                    continue;
                              }
                              
                              // A segment's state is set to 0 before connecting, 1 once connected,
                              // 2 while data arrives and 5 when its body ended without
                              // interruption.
                              segment.state = 0;
                              int index = segment.index;
                              File file = l_2.n(segment.localPath = l_2.d(task.directory, task.fileName, String.valueOf(index), segment.url));
                              // Overwrite mode (false) because the segment is requested again from
                              // its first byte.
                              FileOutputStream output = new FileOutputStream(file, false);
                              this.output = output;
                              HttpURLConnection connection = (HttpURLConnection) new URL(segment.url).openConnection();
                              this.connection = connection;
                              connection.setConnectTimeout(30000);
                              connection.setReadTimeout(30000);
                              connection.connect();
                              segment.state = 1;
                              
                              InputStream input;
                              // For HTTP 416 (range not satisfiable), the segment fails instead
                              // of saving the error body.
                              if (connection.getResponseCode() == 416) {
                                    throw new IOException("HTTP 416");
                              } else {
                                    input = connection.getInputStream();
                              }
                              
                              // getContentLength gives -1 when the length is unknown; the header
                              // fallback runs only if the call throws, and a missing or
                              // non-numeric header leaves -1. With -1, onPartBytes never marks the
                              // segment done and reports no within-segment fraction.
                              try {
                                    segment.contentLength = (long) connection.getContentLength();
                              } catch (Exception e) {
                                    try {
                                          segment.contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
                                    } catch (NumberFormatException e1) {
                                          segment.contentLength = -1;
                                    }
                              }
                              
                              // A fresh watchdog per segment starts counting quiet time only once
                              // the response headers have arrived.
                              StallWatchdog watchdog = new StallWatchdog(this);
                              (this.partWatchdog = watchdog).start();
                              
                              while (!this.isInterrupted()) {
                                    int read = input.read(this.buffer);
                                    
                                    // Checking the interrupt flag again after a blocking read
                                    // drops data that arrived after a pause or failure, so it is
                                    // neither written nor counted.
                                    if (read <= 0 || this.isInterrupted()) {
                                          break;
                                    }
                                    
                                    watchdog.reset();
                                    segment.state = 2;
                                    output.write(this.buffer, 0, read);
                                    this.reportPartProgress(read, segment, segments.size());
                              }
                              
                              // An interrupted segment keeps state 2 and is fetched whole again on
                              // the next run.
                              if (!this.isInterrupted()) {
                                    segment.state = 5;
                              }
                              output.flush();
                              output.close();
                              // Stopping this segment's watchdog before the next segment starts
                              // its own keeps the old one from calling onStall, which would
                              // disconnect the next segment's request.
                              this.partWatchdog.interrupt();
                              connection.disconnect();
                        }
                  } else {
                        DownloadChunk chunk = this.chunk;
                        
                        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
                        this.connection = connection;
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        StringBuilder builder;
                        
                        // An end of 0 means no Range header, so the whole resource is requested;
                        // start2 sets both ends to 0 for non-resumable tasks. Otherwise start 1400
                        // and end 1999 give bytes=1400-1999, both ends inclusive.
                        if (chunk.end != (long) 0) {
                              builder = new StringBuilder();
                              
                              builder.append("bytes=");
                              builder.append(chunk.start);
                              builder.append("-");
                              builder.append(chunk.end);
                              connection.setRequestProperty("Range", builder.toString());
                        }
                        
                        connection.connect();
                        builder = new StringBuilder();
                        
                        // The chunk file is named by the decimal chunk id, so id 7 gives the name
                        // "7"; start2, onMergeFinished and DownloadMerger build the same string.
                        builder.append(chunk.id);
                        builder.append("");
                        File file = l_2.r(task.directory, builder.toString());
                        
                        InputStream input;
                        if (connection.getResponseCode() == 416) {
                              throw new IOException("HTTP 416");
                        } else {
                              input = connection.getInputStream();
                        }
                        
                        // Append mode (true) pairs with start2 moving chunk.start forward by the
                        // bytes already counted for this chunk file, so the new range continues
                        // the file instead of overwriting it.
                        FileOutputStream output = new FileOutputStream(file, true);
                        this.output = output;
                        StallWatchdog watchdog = new StallWatchdog(this);
                        this.singleWatchdog = watchdog;
                        watchdog.start();
                        
                        while (!this.isInterrupted()) {
                              int read = input.read(this.buffer);
                              
                              if (read <= 0 || this.isInterrupted()) {
                                    break;
                              }
                              
                              watchdog.reset();
                              output.write(this.buffer, 0, read);
                              this.reportProgress(read);
                        }
                        
                        output.flush();
                        output.close();
                        this.singleWatchdog.interrupt();
                        connection.disconnect();
                  }
                  
                  // An interrupted worker never reports completion, so a paused or failed chunk
                  // cannot trigger the merge.
                  if (!this.isInterrupted()) {
                        manager.onChunkFinished(this.chunk, segments);
                  }
                  
                  return;
            } catch (SocketTimeoutException e) {
                  e.printStackTrace();
                  int taskId = task.id;
                  manager.listener.onTimeout(taskId);
                  this.reportError(e.getMessage(), "Timeout Exception");
            } catch (MalformedURLException e) {
                  e.printStackTrace();
                  this.reportError(e.getMessage(), "Malformed URL, Try again");
            } catch (IOException e) {
                  e.printStackTrace();
                  this.reportError(e.getMessage(), "Connection Lost");
            } catch (Exception e) {
                  e.printStackTrace();
                  this.reportError(e.getMessage(), "Unknown Error, Try again");
            } finally {
                  this.releaseResources();
            }
      }

      // Called by StallWatchdog when no data arrived for a while: the stalled request is closed, so
      // the blocked read fails and the task stops as "Connection Lost".
      public final void onStall() {
            HttpURLConnection connection = this.connection;
            if (connection != null) {
                  connection.disconnect();
            }
      }
}
