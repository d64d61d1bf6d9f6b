/*
 * Adapts the generic projector applicator to one projector family by deciding which setting levels
 * each kind of data object accepts, querying diagnostics directly over the projector's connector,
 * and handing input, network, alignment, lamp and warping work to read-writers of that family.
 * isLevelSupported dispatches on the runtime type of the applicator's current data object, while
 * isDataObjectSupported lists the data object types this applicator takes at all. Each read-writer
 * getter creates its read-writer on first use and caches it, so later calls share one instance per
 * applicator. Diagnostics are read as a fixed sequence of query commands whose replies are stored
 * as named settings on the diagnostics data object.
 */
package com.ralletor.plugin.projector.kangaroo.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooAlignmentDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooDiagnosticsDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooInputDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooLampConfigurationDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooLampDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooLensDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooNetworkSettingsDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooWarpingDataObject;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooAlignmentReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooInputReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooLampReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooNetworkReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooWarpingReadWriter;
import com.ralletor.plugin.projector.kangaroo.readwriter.ReadWriterUtil;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * The read-writer caches live in fields of the applicator object, so a read-writer is shared by
 * every call made on the same applicator.
 */
public class KangarooDataObjectApplicator extends AbstractProjectorApplicator {

   /**
    * Matched exactly in the projector branch of isLevelSupported, though the substring test for
    * "dao.refresh" there already accepts it.
    */
   public static final String DAO_REFRESH_STANDBY = "dao.refresh.standby";

   /**
    * Held in this class rather than in an inherited field, so getWarpingReadWriter caches the
    * warping read-writer here.
    */
   private KangarooWarpingReadWriter kangarooWarpingReadWriter;

   @Override
   public boolean isLevelSupported(String level) {
      // Set by exactly one branch below, or the method throws before it is read.
      boolean isSupported;
      getLogger().debug("check supports '" + level + "' for '" + getDataObject().getClass() + "'");

      // The instanceof tests run in order and the first match wins, so the
      // AbstractProjectorDataObject branch only sees objects that matched none of the earlier
      // types, and reordering the branches can change which list applies.
      if (getDataObject() instanceof KangarooDiagnosticsDataObject) {
         // ---------------- Diagnostics
         isSupported = (level.contains("dao.refresh"));

      } else if (getDataObject() instanceof KangarooWarpingDataObject) {
         // ---------------- Warping
         isSupported = (level.contains("warping.rotation")
               || level.contains("warping.barrel")
               || level.contains("warping.keystone.horizontal")
               || level.contains("warping.keystone.vertical")
               || level.contains("warping.corner01.x")
               || level.contains("warping.corner01.y")
               || level.contains("warping.corner02.x")
               || level.contains("warping.corner02.y")
               || level.contains("warping.corner03.x")
               || level.contains("warping.corner03.y")
               || level.contains("warping.corner04.x")
               || level.contains("warping.corner04.y"));

      } else if (getDataObject() instanceof KangarooLampDataObject) {
         // ---------------- Lamp information (usage time etc.)
         isSupported = (level.contains("lamp1.hours")
               || level.contains("lamp2.hours")
               || level.contains("lamp1.stat")
               || level.contains("lamp2.stat"));

      } else if (getDataObject() instanceof KangarooLampConfigurationDataObject) {
         // ---------------- Lamp configuration data object
         isSupported = (level.contains("lamp.power.mode")
               || level.contains("lamps.select")
               || level.contains("lamps.relay")
               || level.contains("lamp.standby.mode")
               || level.contains("status"));

      } else if (getDataObject() instanceof KangarooLensDataObject) {
         // ---------------- Lens data object
         isSupported = (level.equals("focus.step")
               || level.equals("shift.step")
               || level.equals("zoom.step")
               || level.equals("shift.center"));

      } else if (getDataObject() instanceof KangarooNetworkSettingsDataObject) {
         // ---------------- NetworkDao
         isSupported = (
               // network reset
               level.contains("reset.network"));

      } else if (getDataObject() instanceof KangarooAlignmentDataObject) {
         // ---------------- GeoAlignmentDao (=Alignment)
         isSupported = (level.contains("dao.refresh") || level.equals("all")
               || getAlignmentReadWriter().isLevelSupported(level));

      } else if (getDataObject() instanceof KangarooInputDataObject) {
         // ---------------- Input tab
         isSupported = (level.contains("input.contrast")
               || level.contains("input.brightness")
               || level.contains("input.color")
               || level.contains("input.tint")
               || level.contains("input.sharpness")
               || level.contains("osd.position")
               || level.contains("zoom.focus.lock")
               || level.contains("lens.shift.lock")
               || level.contains("lens.shift.reset")
               || level.contains("aspect")
               || level.contains("user.all")
               || level.contains("user.vert.sync")
               || level.contains("user.lpf")
               || level.contains("user.shutter.u")
               || level.contains("user.shutter.l")
               || level.contains("user.shutter.ls")
               || level.contains("user.shutter.rs")
               || level.contains("computer.input")
               || level.contains("auto.power.off")
               || level.contains("auto.power.on")
               || level.contains("misc.screen")
               || level.contains("misc.back.color")
               || level.contains("color.enhancer")
               || level.contains("color.enhancer.user.gamma.mode")
               || level.contains("color.enhancer.user.brilliant")
               || level.contains("color.enhancer.user.dynamic.contrast")
               || level.contains("color.enhancer.multi.screen.brilliant")
               || level.contains("color.gamma")
               || level.contains("color.super.resolution")
               || level.contains("color.matrix")
               || level.contains("color.temp"));

      } else if (getDataObject() instanceof AbstractProjectorDataObject) {
         // ---------------- Projector data object
         isSupported = (level.contains("dao.refresh")
               || level.equals("dao.refresh.decorator")
               || level.equals("dao.refresh.status")
               || level.equals(DAO_REFRESH_STANDBY)
               || level.contains("shutter")
               || level.contains("text")
               || level.contains("test.pattern")
               || level.contains("image.orientation")
               || level.contains("serial") || level.contains("model.name")
               || level.contains("sw.version")
               || level.equals("input.locking")
               || level.equals("auto.powoff")
               || level.equals("auto.powon")
               || level.equals("blue.only")
               || level.equals("menu.position")
               || level.equals("startup.logo")
               || level.equals("startup.chime")
               || level.equals("language")
               || level.equals("input.sel")
               || level.equals("pip.enable")
               || level.equals("pip.sel")
               || level.equals("pip.pos")
               || level.contains("auto.image.adjust")
               || level.contains("aspect")
               || level.contains("act.src")
               || level.contains("pip.src")
               || level.equals("misc.split")
               || level.equals("misc.freeze")
               || level.equals("projector.on.off"));
      } else {
         // A data object of any type not handled above fails loudly here instead of being reported
         // as unsupported.
         throw new IllegalStateException("The level '" + level + "' for '" + getDataObject().getClass() //$NON-NLS-1$
               + "' should be checked in KangarooDataObjectApplicator#isLevelSupported()"); //$NON-NLS-1$
      }
      // An extra debug line is logged for rejected levels, then the result is logged for every
      // level.
      if (!isSupported) {
         getLogger().debug("DOES NOT support '" + level + "'");
      }
      getLogger().debug("supports [" + level + "] : " + isSupported + " for ["
            + getDataObject().getClass() + "]");

      return isSupported;
   }

   @Override
   protected boolean isDataObjectSupported(AbstractDataObject dao) {
      // This gate is separate from the branches of isLevelSupported, so a type listed here may
      // still reach that method's final else.
      return (dao instanceof KangarooProjectorDataObject
            || dao instanceof KangarooInputDataObject
            || dao instanceof KangarooLensDataObject
            || dao instanceof KangarooLampConfigurationDataObject
            || dao instanceof KangarooLampDataObject
            || dao instanceof ProjectorDirectoryProfileDataObject
            || dao instanceof NetworkSettingsDataObject
            || dao instanceof KangarooAlignmentDataObject
            || dao instanceof KangarooDiagnosticsDataObject
            || dao instanceof KangarooWarpingDataObject);
   }

   @Override
   public void readDiagnostics(AbstractDiagnosticsDataObject diagnosticsDAO, String level) throws ConnectionException,
            ApplyException {
      // send all commands to collect the data into buffers
      KangarooConnector connector = (KangarooConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
      // One command object is reused for every query below; each step sets its command text before
      // sending.
      KangarooCommand kc = new KangarooCommand();
      String response;

      // get serial number
      try {
         kc.setCommand("vS/N");
         // send returns the command holding the reply; kc is rebound to it so getReceivedData
         // reads that reply, and the next query calls setCommand on that same object.
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         // The raw reply and the same query string go to splitResponse, and its result is what
         // gets stored, so the query text must match the one just sent.
         response = ReadWriterUtil.splitResponse("vS/N", response);
         diagnosticsDAO.setSetting("serial", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'serial' data.");
         // Rethrowing stops the sequence, so the remaining queries are not sent while settings
         // already stored on the data object keep their values.
         throw e; // be strict in this context
      }
      // get mcu version
      try {
         // The firmware version queries follow the same send, split and store pattern, each under
         // its own setting key.
         kc.setCommand("~ver");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("~ver", response);
         diagnosticsDAO.setSetting("mcu.version", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'mcu.version' data.");
         throw e; // be strict in this context
      }
      // get scu version
      try {
         kc.setCommand("~sver");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("~sver", response);
         diagnosticsDAO.setSetting("scu.version", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'scu.version' data.");
         throw e; // be strict in this context
      }
      // get lan version
      try {
         kc.setCommand("~lver");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("~lver", response);
         diagnosticsDAO.setSetting("lan.version", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'lan.version' data.");
         throw e; // be strict in this context
      }
      // get signal
      try {
         // From here on the queries read the current operating state (signal, power, input and so
         // on) in the same pattern.
         kc.setCommand("vSM");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vSM", response);
         diagnosticsDAO.setSetting("signal", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'signal' data.");
         throw e; // be strict in this context
      }
      // get power
      try {
         kc.setCommand("vP");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vP", response);
         diagnosticsDAO.setSetting("power", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'power' data.");
         throw e; // be strict in this context
      }
      // get input
      try {
         kc.setCommand("vI");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vI", response);
         diagnosticsDAO.setSetting("input", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'input' data.");
         throw e; // be strict in this context
      }
      // get power.on.off.enabled
      try {
         // A failure on any one query ends the whole read, because every catch block rethrows.
         kc.setCommand("vPK");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vPK", response);
         diagnosticsDAO.setSetting("power.on.off.enabled", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'power.on.off.enabled' data.");
         throw e; // be strict in this context
      }
      // get contact.control
      try {
         kc.setCommand("vRMT");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vRMT", response);
         diagnosticsDAO.setSetting("contact.control", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'contact.control' data.");
         throw e; // be strict in this context
      }
      // get next.lamp.relay
      try {
         kc.setCommand("vNLR");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vNLR", response);
         diagnosticsDAO.setSetting("next.lamp.relay", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'next.lamp.relay' data.");
         throw e; // be strict in this context
      }
      // get filter time
      try {
         // Filter time, resolution and the sync readings follow, stored under "filter.time",
         // "resolution", "vertical.frequency", "horizontal.frequency" and "sync.type".
         kc.setCommand("vFLTT");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vFLTT", response);
         diagnosticsDAO.setSetting("filter.time", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'filter.time' data.");
         throw e; // be strict in this context
      }
      // get resolution
      try {
         kc.setCommand("vRESO");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vRESO", response);
         diagnosticsDAO.setSetting("resolution", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'resolution' data.");
         throw e; // be strict in this context
      }
      // get vertical.frequency
      try {
         kc.setCommand("vVFREQ");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vVFREQ", response);
         diagnosticsDAO.setSetting("vertical.frequency", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'vertical.frequency' data.");
         throw e; // be strict in this context
      }
      // get horizontal.frequency
      try {
         kc.setCommand("vHFREQ");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vHFREQ", response);
         diagnosticsDAO.setSetting("horizontal.frequency", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'horizontal.frequency' data.");
         throw e; // be strict in this context
      }
      // get sync.type
      try {
         // The last query in the sequence; if it succeeds, every key listed above has been set
         // from a reply.
         kc.setCommand("vSYNCT");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vSYNCT", response);
         diagnosticsDAO.setSetting("sync.type", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'sync.type' data.");
         throw e; // be strict in this context
      }
   }

   @Override
   public void readErrorMessages(AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException,
            ApplyException {
      // get error.code
      KangarooConnector connector = (KangarooConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
      // Uses a fresh command object and the same connector lookup as readDiagnostics, but sends
      // only one query.
      KangarooCommand kc = new KangarooCommand();
      String response;
      try {
         kc.setCommand("vER");
         kc = (KangarooCommand) connector.send(kc);
         response = kc.getReceivedData();
         response = ReadWriterUtil.splitResponse("vER", response);
         // The error code is stored under "error.code", the key callers read from the diagnostics
         // data object.
         diagnosticsDAO.setSetting("error.code", response);
      } catch (ConnectionException e) {
         getLogger().error("Error while reading 'error.code' data.");
         throw e; // be strict in this context
      }
   }

   /**
    * {@inheritDoc}
    * <p>
    * Currently not implemented in KangarooDataObjectApplicator.
    */
   @Override
   public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
      throw new IllegalStateException("NYI");
   }

   /**
    * Both casts assume the input read-writer and input data object are the family's own types; any
    * other input data object fails with ClassCastException before anything is written.
    */
   @Override
   protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException,
            ApplyException {
      ((KangarooInputReadWriter) getInputReadWriter()).writeInputSettings((KangarooInputDataObject) inputDAO, level);
   }

   @Override
   protected ProjectorReadWriter getProjectorReadWriter() {
      // Created on first call and cached in the inherited field, so later calls return the same
      // read-writer.
      if (projectorReadWriter == null) {
         projectorReadWriter = new KangarooReadWriter();
      }
      return projectorReadWriter;
   }

   @Override
   protected ProjectorNetworkReadWriter getNetworkReadWriter() {
      // Same lazy creation as the projector read-writer; readNetworkSettings and
      // applyNetworkSettings both go through this getter.
      if (networkReadWriter == null) {
         networkReadWriter = new KangarooNetworkReadWriter();
      }
      return networkReadWriter;
   }

   @Override
   public void readNetworkSettings(NetworkSettingsDataObject networkDAO, String level) throws ConnectionException,
            ApplyException {

      // ExtensionInvokeException is wrapped in an ApplyException naming the level, while
      // ConnectionException passes through unchanged.
      try {
         getNetworkReadWriter().readSettings(networkDAO, level);
      } catch (ExtensionInvokeException e) {
         throw new ApplyException("Could not read network setting for '" + level + "'", e);
      }
   }

   @Override
   protected void applyNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException,
            ApplyException {

      // Mirrors readNetworkSettings: writing goes through the same cached read-writer and wraps
      // invoke failures the same way.
      try {
         getNetworkReadWriter().writeSettings(network, level);
      } catch (ExtensionInvokeException e) {
         throw new ApplyException("Could not apply network setting for '" + level + "'", e);
      }
   }

   @Override
   public void readInputData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
      getLogger().debug("not supported.");
   }

   /**
    * Same casts as applyInputSettings, with reading instead of writing, so both directions need
    * the family's input data object.
    */
   @Override
   public void readInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException,
            ApplyException {
      ((KangarooInputReadWriter) getInputReadWriter()).readInputSettings((KangarooInputDataObject) inputDAO, level);
   }

   @Override
   protected AlignmentReadWriter getAlignmentReadWriter() {
      // Also used inside isLevelSupported for alignment data objects, so a level check alone can
      // create this read-writer.
      if (alignmentReadWriter == null) {
         alignmentReadWriter = new KangarooAlignmentReadWriter();
      }
      return alignmentReadWriter;
   }

   @Override
   protected LampReadWriter getLampReadWriter() {
      // Lazily created and cached like the other read-writers.
      if (lampReadWriter == null) {
         lampReadWriter = new KangarooLampReadWriter();
      }
      return lampReadWriter;
   }

   @Override
   protected InputReadWriter getInputReadWriter() {
      // Shared by applyInputSettings, readInputSettings and refreshDecoratorData once created.
      if (inputReadWriter == null) {
         inputReadWriter = new KangarooInputReadWriter();
      }
      return inputReadWriter;
   }

   @Override
   protected InputIdentifierMap createInputIdentifierMap() {
      throw new IllegalStateException("The Kangaroo does not support InputIdentifierMaps"); //$NON-NLS-1$
   }

   @Override
   protected WarpingReadWriter getWarpingReadWriter() {
      // Caches in this class's own field rather than an inherited one.
      if (kangarooWarpingReadWriter == null) {
         kangarooWarpingReadWriter = new KangarooWarpingReadWriter();
      }
      return kangarooWarpingReadWriter;
   }

   @Override
   protected void refreshDecoratorData(AbstractProjectorDataObject projector) throws ConnectionException,
            ApplyException {
      // What gets refreshed depends on the projector's display options: each enabled option adds
      // its own reads, and with neither enabled nothing is sent.
      DisplayOptionDataObject options = projector.getDisplayOptions();
      if (options.getDisplayLampPower()) {
         // Shutter is read before standby, each as a separate projector-settings read by level
         // name.
         readProjectorSettings(projector, "shutter");
         readProjectorSettings(projector, "standby");
      }
      if (options.getDisplayActiveFiles()) {
         // For every input, slot data is read before the active file, both through the same cached
         // input read-writer.
         for (ProjectorInputDataObject input: projector.getAllInputs()) {
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
            getInputReadWriter().readActiveFile(input);
         }
      }
   }

}
