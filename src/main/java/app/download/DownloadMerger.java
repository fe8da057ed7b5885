/*
 * Assembles a finished task on its own thread, started by DownloadManager2.onChunkFinished once no
 * worker of the task remains. It first empties and recreates the output file, then fills it from
 * the chunk files or from the cached playlist. It ends by calling back into the manager, where
 * onMergeFinished removes the chunk records and sets the final status.
 */
package app.download;

import androidx.activity.l_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.browser.utils.FileUtils;
import model.DownloadChunk;
import app.download.model.DownloadItem;
import app.download.model.HlsSegment;

/**
 * Merges downloaded chunks into a single output file and notifies the manager.
 */
public final class DownloadMerger extends Thread {
      /**
       * Chunk records in the order the chunk store returned them; plain files are concatenated in
       * this order, so the output's byte order follows it.
       */
      List<DownloadChunk> chunks;
      /**
       * Segments whose localPath values replace matching playlist lines.
       */
      List<HlsSegment> parts;
      DownloadItem task;
      /**
       * Supplies cacheDir and the listener, and receives the final result.
       */
      DownloadManager2 manager;

      public DownloadMerger(DownloadItem task, ArrayList<DownloadChunk> list, List<HlsSegment> parts, DownloadManager2 manager) {
            this.chunks = list;
            this.parts = parts;
            this.task = task;
            this.manager = manager;
      }

      /**
       * Plain downloads are concatenated from the chunk files. HLS downloads copy the cached
       * playlist and point its entries at local files. Each step's errors are printed and the next
       * step still runs; the manager hears at the end that the merge finished, or that it failed
       * when the chunks or the rewritten playlist could not be written.
       */
      @Override
      public final void run() {
            
            // Sent before any file work, so the listener hears the merge start even when it later
            // fails.
            this.manager.listener.onMergeStarted();
            final DownloadItem task = this.task;
            final String directory = task.directory;
            final String fileName = task.fileName;
            File outputFile = new File(l_2.c(directory, fileName));
            outputFile.getAbsolutePath();
            
            try {
                  
                  // Deleting and then calling createNewFile leaves an empty file, so the
                  // append-mode stream below starts at byte 0 rather than after an earlier merge's
                  // output.
                  if (outputFile.exists()) {
                        
                        outputFile.delete();
                  }
                  
                  outputFile = new File(l_2.c(directory, fileName));
            } catch (Exception e) {
                  e.printStackTrace();
            }
            
            try {
                  outputFile.createNewFile();
            } catch (IOException e) {
                  e.printStackTrace();
            }
            
            // Set when the chunks or the rewritten playlist could not be written to the output file.
            IOException copyError = null;
            // The branch depends on the task's extension, not on whether segments exist.
            if (!this.task.extension.contains("m3u8")) {
                  
                  FileOutputStream output = null;
                  
                  try {
                        // If the stream cannot be opened, copyError is set and the chunk files are
                        // still read, but nothing is written because output stays null.
                        output = new FileOutputStream(outputFile, true);
                  } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        copyError = e;
                  }
                  
                  byte[] buffer = new byte[1024];
                  for (DownloadChunk chunk : this.chunks) {
                        
                        FileInputStream input;
                        String chunkDirectory = this.task.directory;
                        
                        try {
                              // A chunk file that cannot be opened is passed over without setting
                              // copyError, and the next chunk's bytes follow directly.
                              input = new FileInputStream(l_2.b(chunkDirectory, chunk.id + ""));
                        } catch (FileNotFoundException e) {
                              
                              e.printStackTrace();
                              
                              input = null;
                        }
                        
                        if (input != null) {
                              try {
                                    int read = input.read(buffer);
                                    
                                    while (read > 0) {
                                          
                                          if (output != null) {
                                                output.write(buffer, 0, read);
                                          }
                                          
                                          read = input.read(buffer);
                                    }
                              } catch (IOException e) {
                                    
                                    e.printStackTrace();
                                    copyError = e;
                              } finally {
                                    try {
                                          input.close();
                                    } catch (IOException e) {
                                          e.printStackTrace();
                                    }
                              }
                        }
                        
                        try {
                              if (output != null) {
                                    
                                    output.flush();
                              }
                        } catch (IOException e) {
                              
                              e.printStackTrace();
                        }
                        
                  }
                  
                  if (output != null) {
                        try {
                              output.close();
                        } catch (IOException e) {
                              e.printStackTrace();
                        }
                  }
                  
            } else {
                  
                  // The playlist is looked up in the manager's cacheDir under the decimal hashCode
                  // of the task url plus ".m3u8", so a url whose hashCode is -42 maps to
                  // "-42.m3u8"; the saved copy has to use the same name.
                  File cacheFile = new File(this.manager.cacheDir, String.valueOf(task.url.hashCode()) + ".m3u8");
                  
                  try {
                        FileUtils.copyFile(cacheFile, outputFile);
                        List<HlsSegment> segments = this.parts;
                        
                        // The extension check repeats the outer one, so only the segment list
                        // decides whether lines are rewritten; with no segments the copied
                        // playlist stays as it is.
                        if (segments != null && segments.size() > 0 && this.task.extension.contains("m3u8")) {
                              FileInputStream input;
                              
                              String str = "";
                              
                              try {
                                    input = new FileInputStream(outputFile.getAbsolutePath());
                              } catch (FileNotFoundException e) {
                                    
                                    e.printStackTrace();
                                    input = null;
                              }
                              
                              // The whole playlist is read into memory first, because the same
                              // file is reopened for writing below.
                              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                              byte[] buffer = new byte[4096];
                              
                              try {
                                    while (true) {
                                          
                                          int read = input.read(buffer);
                                          
                                          if (read == -1) {
                                                break;
                                          }
                                          
                                          bytes.write(buffer, 0, read);
                                    }
                                    
                                    bytes.close();
                                    input.close();
                              } catch (IOException e) {
                                    
                                    e.printStackTrace();
                              }
                              
                              String text = bytes.toString();
                              
                              // Point playlist entries at the downloaded segment files.
                              for (String line : text.split("\n")) {
                                    
                                    for (HlsSegment segment : parts) {
                                          
                                          // A playlistEntry that is not a valid URI throws into
                                          // the outer catch, which only prints it without setting
                                          // copyError, so the merge is still reported as finished.
                                          URI uri = new URI(segment.playlistEntry);
                                          
                                          if (!line.isEmpty() && (line.equals(segment.playlistEntry) || line.contains(uri.getRawPath()) || uri.getRawPath().contains(line))) {
                                                
                                                line = "file://" + segment.localPath;
                                                break;
                                          }
                                    }
                                    
                                    // Every line, the last included, gets a trailing newline;
                                    // split drops trailing empty strings, so blank lines at the
                                    // end of the playlist are not kept.
                                    str += line + "\n";
                              }
                              
                              FileOutputStream output = null;
                              try {
                                    // Overwrite mode replaces the copied playlist with the
                                    // rewritten text, encoded as UTF-8.
                                    output = new FileOutputStream(outputFile, false);
                              } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                              }
                              
                              try {
                                    output.write(str.getBytes(StandardCharsets.UTF_8));
                              } catch (IOException e) {
                                    e.printStackTrace();
                                    copyError = e;
                              } finally {
                                    if (output != null) {
                                          try {
                                                output.close();
                                          } catch (IOException e) {
                                                e.printStackTrace();
                                          }
                                    }
                              }
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
            
            if (copyError != null) {
                  // The chunk files stay, so that the task can be merged again.
                  this.manager.markFailed(this.task.id, copyError.getMessage());
            } else {
                  // Only this path removes the chunk records and stores status 5.
                  this.manager.onMergeFinished(this.task, this.chunks);
            }
      }
}
