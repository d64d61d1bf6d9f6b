/*
 * Wraps a native warping library in one shared instance that opens a communication link on a port,
 * uploads warp files over it and closes it again. The constructor loads the library once, from a
 * path under the working directory. start and stop keep a count of users: the native link opens on
 * the first successful start and closes on the last stop. Uploads run only while that count is
 * positive. All public methods are synchronized, so the count and the native calls stay
 * consistent.
 */
package com.ralletor.plugin.projector.kangaroo.warping;

import com.ralletor.afw.log.Logger;

import java.io.File;

public class GeoCommunication
{
   public static final long C_NO_ERROR = 0;
   public static final long C_NOT_STARTED = -1;
   private static final String C_LIBRARY_NAME = System.getProperty("user.dir")+File.separator+"plugins"+File.separator+"plugin_barco_projector_rlmw"+File.separator+"libwarp.tpicode";
   private static GeoCommunication instance = null;
   private int nbrOfStarts = 0;
   private static Logger logger = Logger.getInstanceFor(GeoCommunication.class);
   
   private GeoCommunication()
   {
      //Load the warping library
      try
      {
         // A load failure is only logged, so the instance is still created.
         System.load(C_LIBRARY_NAME);
      }
      catch(Throwable e)
      {
         // DLL not found!
         logger.error("Unable to load libwarp dll", e);
      }
   }
   
   public synchronized static GeoCommunication getInstance()
   {
      if(instance == null)
      {
         instance = new GeoCommunication();
      }
      return instance;
   }
   
   
   public synchronized long start(String comPort)
   {
      long startResult = C_NO_ERROR;
      // A second start while already started never reaches the native call; it returns C_NO_ERROR
      // and raises the count, so the link ends only when every start() has been matched by a
      // stop().
      if(nbrOfStarts == 0)
      {
         logger.debug("Initiating communication on port '" + comPort + "'");
         startResult = initWarpCommunication(comPort);
         if(startResult == C_NO_ERROR)
         {
            // The count rises only on success, so after a failed first start, isStarted stays
            // false and the next start retries the native call.
            ++nbrOfStarts;
         }
      }
      else
      {
         ++nbrOfStarts;
      }
      return startResult;
   }
   
   public synchronized void stop()
   {
      // Extra stop calls are ignored, which keeps the count from going negative.
      if(nbrOfStarts > 0)
      {
         --nbrOfStarts;
         if(nbrOfStarts == 0)
         {
            exitWarpCommunication();
         }
      }
   }
   
   public synchronized long uploadWarpFile(String fileLocation, boolean create)
   {
      if(isStarted())
      {
         return uploadWarpFileToGeo(fileLocation, create);
      }
      else
      {
         return C_NOT_STARTED;
      }
   }
   
   public synchronized boolean isStarted()
   {
      return nbrOfStarts > 0;
   }
   
   private native long initWarpCommunication(String comPort);
   private native void exitWarpCommunication();
   private native long uploadWarpFileToGeo(String fileLocation, boolean create);
}
