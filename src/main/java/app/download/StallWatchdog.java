/*
 * Polls every 100 ms on its own thread, adding each tick to an idle count that ChunkDownloader
 * clears on every read. Once the count passes 5000 ms, on the 51st quiet tick, onStall is called
 * on every tick until a reset or an interrupt. An interrupt from the worker ends the loop.
 */
package app.download;

public final class StallWatchdog extends Thread {
      private ChunkDownloader downloader;
      private int idleMillis = 0;
      protected int tickInterval = 100;
      private int stallTimeout = 5000;

      public StallWatchdog(ChunkDownloader downloader) {
            this.downloader = downloader;
      }

      public final synchronized void reset() {
            this.idleMillis = 0;
      }

      @Override
      public final void run() {
            while (!Thread.currentThread().isInterrupted()) {
                  try {
                        Thread.sleep((long) this.tickInterval);
                        // Idle time grows each tick until reset() is called on incoming data.
                        synchronized (this) {
                              if ((this.idleMillis += this.tickInterval) > this.stallTimeout) {
                                    this.downloader.onStall();
                              }
                        }
                  } catch (InterruptedException e) {
                        return;
                  }
            }
      }
}
