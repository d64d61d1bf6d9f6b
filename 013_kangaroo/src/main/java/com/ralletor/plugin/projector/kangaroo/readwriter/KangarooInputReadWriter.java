/*
 * Reads and writes one Kangaroo projector setting at a time by turning a setting level string into
 * short text commands sent through a KangarooConnector. readInputSettings picks the first branch
 * whose suffix or substring test matches the level. It sends one or more query prefixes, converts
 * each reply to an int and stores it in the KangarooInputDataObject under a setting key.
 * writeInputSettings does the reverse: it takes stored setting strings, sometimes formats them
 * with KangarooUtil.addMasking, appends them to the same prefixes and sends them. In both methods
 * a ConnectionException is caught and held, then logged and rethrown after the branch; a level
 * that matches no branch ends in IllegalStateException.
 */
package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;

/**
 * @see com.ralletor.ptoolset.core.readwriter.ReadWriter
 */
public class KangarooInputReadWriter extends InputReadWriter {

   /** {@inheritDoc} */
   public void readInputSettings(KangarooInputDataObject inputDAO, final String level)
   throws ConnectionException {
      // Holds the exception from whichever branch ran, so one log-and-rethrow step after the
      // if-chain serves every branch. It stays null when all sends in that branch succeed.
      ConnectionException error = null;

      // One command object serves the whole call. Each send returns a command that replaces this
      // reference, and in multi-query branches the next setCommand acts on that returned object,
      // so each reply is read with getReceivedData before the object is reused.
      KangarooCommand command = new KangarooCommand();
      // The connector returned for the DAO's projector must be a KangarooConnector, otherwise this
      // cast throws ClassCastException before any command is sent; a null inputDAO fails here with
      // NullPointerException.
      KangarooConnector connector = (KangarooConnector) getConnector(inputDAO.getProjector());
      // Branches are tested top to bottom and only the first match runs. The contrast, brightness,
      // tint and sharpness tests use contains, so a level such as 'a.input.contrast.b' still reads
      // contrast, while most others need the key as a suffix. A null level throws
      // NullPointerException on this first test.
      if(level.contains("input.contrast")) {
         try {
            // Query pattern used by most branches: the bare prefix is sent without a value, and
            // the same prefix is passed to ReadWriterUtil.splitResponseAsInt together with the
            // reply, so the prefix sent and the prefix parsed must be edited together.
            command.setCommand("PP");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "PP", retrievedValue);
            // Stored under the same key that writeInputSettings reads when it sends PP, so a read
            // followed by a write sends back the value just read.
            inputDAO.setSetting("input.contrast", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.contains("input.brightness")) {
         // Brightness follows the contrast pattern with prefix QQ; note that the single-letter Q
         // further down is a different query that returns an RGB triple.
         try {
            command.setCommand("QQ");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "QQ", retrievedValue);
            inputDAO.setSetting("input.brightness", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("input.color")) {
         try {
            command.setCommand("T");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            // Starts at 0 so that a reply ending in 'n' or 'N' still stores a value without being
            // parsed. A reply whose last character is anything else goes through
            // splitResponseAsInt instead.
            int data = 0;
            // toLowerCase makes the check case-insensitive, and only the final character of the
            // whole reply is tested; a null reply throws NullPointerException here, before the
            // catch that only handles ConnectionException.
            if (! retrievedValue.toLowerCase().endsWith("n")) {
               data = ReadWriterUtil.splitResponseAsInt("T",
                     retrievedValue);
            }
            inputDAO.setSetting("input.color", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.contains("input.tint")) {
         // Tint uses the same 'n'-suffix rule as input.color: such a reply stores 0 and skips
         // parsing.
         try {
            command.setCommand("S");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            int data = 0;
            if (! retrievedValue.toLowerCase().endsWith("n")) {
               data = ReadWriterUtil.splitResponseAsInt("S",
                     retrievedValue);
            }
            inputDAO.setSetting("input.tint", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.contains("input.sharpness")) {
         // Sharpness is a plain single query with prefix R; no suffix check, so any reply is
         // handed to splitResponseAsInt.
         try {
            command.setCommand("R");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "R", retrievedValue);
            inputDAO.setSetting("input.sharpness", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer")) {
         try {
            command.setCommand("CE");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CE", retrievedValue);
            inputDAO.setSetting("color.enhancer", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.gamma.mode")) {
         try {
            command.setCommand("CEU1GS");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CEU1GS", retrievedValue);
            inputDAO.setSetting("color.enhancer.user.gamma.mode", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix")) {
         try {
            command.setCommand("CMT");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CMT", retrievedValue);
            inputDAO.setSetting("color.matrix", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.temp")) {
         try {
            command.setCommand("A");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "A", retrievedValue);
            inputDAO.setSetting("color.temp", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.brilliant")) {
         try {
            command.setCommand("CEU1B");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CEU1B", retrievedValue);
            inputDAO.setSetting("color.enhancer.user.brilliant", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.dynamic.contrast")) {
         try {
            command.setCommand("CEU1DC");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CEU1DC", retrievedValue);
            inputDAO.setSetting("color.enhancer.user.dynamic.contrast", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.multi.screen.brilliant")) {
         try {
            command.setCommand("CEU2B");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CEU2B", retrievedValue);
            inputDAO.setSetting("color.enhancer.multi.screen.brilliant", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.gamma")) {
         try {
            command.setCommand("CEU2GS");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "CEU2GS", retrievedValue);
            inputDAO.setSetting("color.gamma", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.super.resolution")) {
         try {
            command.setCommand("DHD");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "DHD", retrievedValue);
            inputDAO.setSetting("color.super.resolution", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.super.resolution.level")) {
         try {
            command.setCommand("DHDLV");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "DHDLV", retrievedValue);
            inputDAO.setSetting("color.super.resolution.level", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.all")) {
         try {
            command.setCommand("CMTBASE");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            // Not final because the same variable is reused for the MSAT and MT results later in
            // this branch.
            int data = ReadWriterUtil.splitResponseAsInt(
                  "CMTBASE", retrievedValue);
            inputDAO.setSetting("color.matrix.user.base", data);

            // Sends the MRGB query on the command object returned by the CMTBASE send.
            command.setCommand("MRGB");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            // splitResponse keeps the payload as text rather than an int, because it carries three
            // numbers side by side.
            retrievedValue = ReadWriterUtil.splitResponse("MRGB",
                  retrievedValue);
            // The triple is parsed only when the payload is exactly 9 characters, three
            // 3-character fields; a null or other-length payload leaves the r, g and b settings as
            // they were and the branch moves on to MYCM.
            if (retrievedValue != null && retrievedValue.length() == 9) {
               String d1 = retrievedValue.substring(0, 3);
               String d2 = retrievedValue.substring(3, 6);
               String d3 = retrievedValue.substring(6, 9);

               // A leading '+' is dropped, leaving two digits, while a leading '-' stays so new
               // Integer yields a negative number. For '+05-12+30' the fields are '+05', '-12' and
               // '+30', stored as 5, -12 and 30.
               if (d1.startsWith("+")) {
                  d1 = d1.substring(1, 3);
               }
               if (d2.startsWith("+")) {
                  d2 = d2.substring(1, 3);
               }
               if (d3.startsWith("+")) {
                  d3 = d3.substring(1, 3);
               }

               // new Integer throws NumberFormatException for a non-numeric field; that unchecked
               // exception is not caught by the ConnectionException handler, so it leaves the
               // method directly and skips the log step.
               inputDAO.setSetting("color.matrix.user.r", new Integer(d1).intValue());
               inputDAO.setSetting("color.matrix.user.g", new Integer(d2).intValue());
               inputDAO.setSetting("color.matrix.user.b", new Integer(d3).intValue());
            }

            // The YCM triple is queried next on the object returned by the MRGB send.
            command.setCommand("MYCM");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            retrievedValue = ReadWriterUtil.splitResponse("MYCM",
                  retrievedValue);
            // Same 9-character split as the RGB triple; the field order y, c, m must match the
            // order writeInputSettings concatenates for MYCM.
            if (retrievedValue != null && retrievedValue.length() == 9) {
               String d1 = retrievedValue.substring(0, 3);
               String d2 = retrievedValue.substring(3, 6);
               String d3 = retrievedValue.substring(6, 9);

               if (d1.startsWith("+")) {
                  d1 = d1.substring(1, 3);
               }
               if (d2.startsWith("+")) {
                  d2 = d2.substring(1, 3);
               }
               if (d3.startsWith("+")) {
                  d3 = d3.substring(1, 3);
               }

               inputDAO.setSetting("color.matrix.user.y", new Integer(d1).intValue());
               inputDAO.setSetting("color.matrix.user.c", new Integer(d2).intValue());
               inputDAO.setSetting("color.matrix.user.m", new Integer(d3).intValue());
            }

            // Back to single values: saturation and then tint reuse the int variable from the base
            // read.
            command.setCommand("MSAT");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt(
                  "MSAT", retrievedValue);
            inputDAO.setSetting("color.matrix.user.saturation", data);

            // MT is stored as the RGB tint of the user matrix, a different key from input.tint,
            // which uses prefix S.
            command.setCommand("MT");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt(
                  "MT", retrievedValue);
            inputDAO.setSetting("color.matrix.user.rgb.tint", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.temp.user.all")) {
         try {
            command.setCommand("P");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            retrievedValue = ReadWriterUtil.splitResponse(
                  "P", retrievedValue);
            // A P payload that is not 9 characters leaves the contrast triple unchanged, but the
            // branch still goes on to query Q.
            if (retrievedValue != null && retrievedValue.length() == 9) {
               String d1 = retrievedValue.substring(0, 3);
               String d2 = retrievedValue.substring(3, 6);
               String d3 = retrievedValue.substring(6, 9);

               if (d1.startsWith("+")) {
                  d1 = d1.substring(1, 3);
               }
               if (d2.startsWith("+")) {
                  d2 = d2.substring(1, 3);
               }
               if (d3.startsWith("+")) {
                  d3 = d3.substring(1, 3);
               }

               inputDAO.setSetting("color.temp.user.contrast.r",
                     new Integer(d1).intValue());
               inputDAO.setSetting("color.temp.user.contrast.g",
                     new Integer(d2).intValue());
               inputDAO.setSetting("color.temp.user.contrast.b",
                     new Integer(d3).intValue());
            }

            command.setCommand("Q");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            retrievedValue = ReadWriterUtil.splitResponse(
                  "Q", retrievedValue);
            // If Q's payload is malformed the brightness keys keep their old values while the
            // contrast keys already hold the fresh ones.
            if (retrievedValue != null && retrievedValue.length() == 9) {
               String d1 = retrievedValue.substring(0, 3);
               String d2 = retrievedValue.substring(3, 6);
               String d3 = retrievedValue.substring(6, 9);

               if (d1.startsWith("+")) {
                  d1 = d1.substring(1, 3);
               }
               if (d2.startsWith("+")) {
                  d2 = d2.substring(1, 3);
               }
               if (d3.startsWith("+")) {
                  d3 = d3.substring(1, 3);
               }

               inputDAO.setSetting("color.temp.user.brightness.r",
                     new Integer(d1).intValue());
               inputDAO.setSetting("color.temp.user.brightness.g",
                     new Integer(d2).intValue());
               inputDAO.setSetting("color.temp.user.brightness.b",
                     new Integer(d3).intValue());
            }
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("osd.position")) {
         try {
            command.setCommand("MP");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "MP", retrievedValue);
            inputDAO.setSetting("osd.position", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("auto.power.off")) {
         try {
            command.setCommand("APOF");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "APOF", retrievedValue);
            inputDAO.setSetting("auto.power.off", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("auto.power.on")) {
         try {
            command.setCommand("APON");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "APON", retrievedValue);
            inputDAO.setSetting("auto.power.on", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("misc.screen")) {
         try {
            command.setCommand("SCR");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt("SCR",
                  retrievedValue);
            inputDAO.setSetting("misc.screen", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("misc.back.color")) {
         try {
            command.setCommand("BB");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "BB", retrievedValue);
            inputDAO.setSetting("misc.back.color", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("zoom.focus.lock")) {
         try {
            command.setCommand("FZL");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "FZL", retrievedValue);
            inputDAO.setSetting("zoom.focus.lock", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("lens.shift.lock")) {
         try {
            command.setCommand("LSL");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt(
                  "LSL", retrievedValue);
            inputDAO.setSetting("lens.shift.lock", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect")) {
         try {
            command.setCommand("SC");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            final int data = ReadWriterUtil.splitResponseAsInt("SC",
                  retrievedValue);
            inputDAO.setSetting("aspect", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect.user.all")) {
         try {
            command.setCommand("ZMH");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            int data = ReadWriterUtil.splitResponseAsInt("ZMH",
                  retrievedValue);
            inputDAO.setSetting("aspect.user.zoom.h", data);

            command.setCommand("ZMV");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("ZMV",
                  retrievedValue);
            inputDAO.setSetting("aspect.user.zoom.v", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.all")) {
         try {
            // CLP is sent first and its reply is not read; only the returned command object
            // carries on to the VSC query.
            command.setCommand("CLP");
            command = connector.send(command);
            // NOTE: no reading of projector is expected.

            command.setCommand("VSC");
            // The remaining seven queries each fill one key; a ConnectionException at any step
            // leaves earlier keys stored and later ones untouched.
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            int data = ReadWriterUtil
            .splitResponseAsInt("VSC", retrievedValue);
            inputDAO.setSetting("user.vert.sync", data);

            // The LPF and shutter queries each replace the previous reply before parsing it, so a
            // reply is never parsed against the wrong prefix.
            command.setCommand("LPF");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("LPF", retrievedValue);
            inputDAO.setSetting("user.lpf", data);

            command.setCommand("SHU");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("SHU", retrievedValue);
            inputDAO.setSetting("user.shutter.u", data);

            command.setCommand("SHL");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("SHL", retrievedValue);
            inputDAO.setSetting("user.shutter.l", data);

            command.setCommand("SHLS");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("SHLS", retrievedValue);
            inputDAO.setSetting("user.shutter.ls", data);

            command.setCommand("SHRS");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("SHRS", retrievedValue);
            inputDAO.setSetting("user.shutter.rs", data);

            command.setCommand("CIN");
            command = connector.send(command);
            retrievedValue = command.getReceivedData();
            data = ReadWriterUtil.splitResponseAsInt("CIN", retrievedValue);
            // CIN is stored under 'computer.input', the key the write side reads when it sends
            // CIN.
            inputDAO.setSetting("computer.input", data);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else {
         // A level matching no branch is logged and ends in IllegalStateException, which is
         // unchecked and outside the declared ConnectionException; no command has been sent at
         // this point.
         getLogger().error("level '" + level + "' is not yet supported for Kangaroo");
         throw new IllegalStateException("NYI");
      }

      // Reached only after a branch ran. It logs once with the level and rethrows the same
      // exception object, so callers see the original cause.
      if (error != null) {
         logSettingReadError("Error while input settings for '" + level + "'", error);
         throw error;
      }
   }

   /** {@inheritDoc} */
   public void writeInputSettings(KangarooInputDataObject inputDAO, final String level) throws ConnectionException {
      // Same deferred-error pattern as the read side: a failed send is held here and rethrown
      // after the branch.
      ConnectionException error = null;
      KangarooCommand command = new KangarooCommand();
      // Same connector lookup and cast as readInputSettings, done before the level is checked, so
      // an unknown level with a wrong connector type fails on the cast first.
      KangarooConnector connector = (KangarooConnector) getConnector(inputDAO.getProjector());

      // Contrast, brightness, tint and sharpness match through the inherited
      // isApplyLevelForSetting, and the rest through endsWith. Only the first match runs, so
      // moving a branch can change which command a level sends.
      if(isApplyLevelForSetting(level, "input.contrast")) {
         // The stored string is formatted by KangarooUtil.addMasking with arguments 2 and true and
         // then appended directly after the prefix, with no separator.
         String value = inputDAO.getSetting("input.contrast");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("PP" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (isApplyLevelForSetting(level, "input.brightness")) {
         String value = inputDAO.getSetting("input.brightness");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("QQ" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("input.color")) {
         String value = inputDAO.getSetting("input.color");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("T" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (isApplyLevelForSetting(level, "input.tint")) {
         String value = inputDAO.getSetting("input.tint");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("S" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (isApplyLevelForSetting(level, "input.sharpness")) {
         String value = inputDAO.getSetting("input.sharpness");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("R" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer")) {
         // Appended unformatted, so the stored string must already be in the form the projector
         // accepts; a null setting would be concatenated as the text 'null'.
         String value = inputDAO.getSetting("color.enhancer");
         try {
            command.setCommand("CE" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.gamma.mode")) {
         String value = inputDAO.getSetting("color.enhancer.user.gamma.mode");
         try {
            command.setCommand("CEU1GS" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix")) {
         String value = inputDAO.getSetting("color.matrix");
         try {
            command.setCommand("CMT" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.temp")) {
         String value = inputDAO.getSetting("color.temp");
         try {
            command.setCommand("A" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.brilliant")) {
         String value = inputDAO.getSetting("color.enhancer.user.brilliant");
         // Brilliant values use addMasking with flag false, where the contrast-style values above
         // use true.
         value = KangarooUtil.addMasking(value, 2, false);
         try {
            command.setCommand("CEU1B" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.user.dynamic.contrast")) {
         // Dynamic contrast is sent raw, matching its unformatted read.
         String value = inputDAO.getSetting("color.enhancer.user.dynamic.contrast");
         try {
            command.setCommand("CEU1DC" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.enhancer.multi.screen.brilliant")) {
         // The slot-2 brilliant value uses the same addMasking arguments as slot 1.
         String value = inputDAO.getSetting("color.enhancer.multi.screen.brilliant");
         value = KangarooUtil.addMasking(value, 2, false);
         try {
            command.setCommand("CEU2B" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.gamma")) {
         // Gamma, resolution and resolution level are written as raw appends after their prefixes.
         String value = inputDAO.getSetting("color.gamma");
         try {
            command.setCommand("CEU2GS" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.super.resolution")) {
         String value = inputDAO.getSetting("color.super.resolution");
         try {
            command.setCommand("DHD" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.super.resolution.level")) {
         String value = inputDAO.getSetting("color.super.resolution.level");
         try {
            command.setCommand("DHDLV" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.base")) {
         // Writes only the base value; the read side gathers it under color.matrix.user.all
         // together with the triples.
         String value = inputDAO.getSetting("color.matrix.user.base");
         try {
            command.setCommand("CMTBASE" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.r") || level.endsWith("color.matrix.user.g") || level.endsWith("color.matrix.user.b")) {
         String value1 = inputDAO.getSetting("color.matrix.user.r");
         String value2 = inputDAO.getSetting("color.matrix.user.g");
         String value3 = inputDAO.getSetting("color.matrix.user.b");
         // Each component is formatted with addMasking using 2 and true and then concatenated in
         // r, g, b order, the same order in which the read side splits the 9-character payload.
         String data = KangarooUtil.addMasking(value1, 2, true) + KangarooUtil.addMasking(value2, 2, true) + KangarooUtil.addMasking(value3, 2, true);
         try {
            command.setCommand("MRGB" + data);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.c") || level.endsWith("color.matrix.user.m") || level.endsWith("color.matrix.user.y")) {
         String value1 = inputDAO.getSetting("color.matrix.user.y");
         String value2 = inputDAO.getSetting("color.matrix.user.c");
         String value3 = inputDAO.getSetting("color.matrix.user.m");
         String data = KangarooUtil.addMasking(value1, 2, true) + KangarooUtil.addMasking(value2, 2, true) + KangarooUtil.addMasking(value3, 2, true);
         try {
            command.setCommand("MYCM" + data);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.saturation")) {
         String value = inputDAO.getSetting("color.matrix.user.saturation");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("MSAT" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.matrix.user.rgb.tint")) {
         String value = inputDAO.getSetting("color.matrix.user.rgb.tint");
         value = KangarooUtil.addMasking(value, 2, true);
         try {
            command.setCommand("MT" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.temp.user.contrast.r") || level.endsWith("color.temp.user.contrast.g") || level.endsWith("color.temp.user.contrast.b")) {
         String value1 = inputDAO.getSetting("color.temp.user.contrast.r");
         String value2 = inputDAO.getSetting("color.temp.user.contrast.g");
         String value3 = inputDAO.getSetting("color.temp.user.contrast.b");
         String data = KangarooUtil.addMasking(value1, 2, true) + KangarooUtil.addMasking(value2, 2, true) + KangarooUtil.addMasking(value3, 2, true);
         try {
            command.setCommand("P" + data);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("color.temp.user.brightness.r") || level.endsWith("color.temp.user.brightness.g") || level.endsWith("color.temp.user.brightness.b")) {
         String value1 = inputDAO.getSetting("color.temp.user.brightness.r");
         String value2 = inputDAO.getSetting("color.temp.user.brightness.g");
         String value3 = inputDAO.getSetting("color.temp.user.brightness.b");
         String data = KangarooUtil.addMasking(value1, 2, true) + KangarooUtil.addMasking(value2, 2, true) + KangarooUtil.addMasking(value3, 2, true);
         try {
            command.setCommand("Q" + data);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("lens.shift.reset")) {
         try {
            command.setCommand("LSRST");
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("lens.shift.lock")) {
         String value = inputDAO.getSetting("lens.shift.lock");
         try {
            command.setCommand("LSL" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("zoom.focus.lock")) {
         String value = inputDAO.getSetting("zoom.focus.lock");
         try {
            command.setCommand("FZL" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("osd.position")) {
         String value = inputDAO.getSetting("osd.position");
         try {
            command.setCommand("MP" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect")) {
         String value = inputDAO.getSetting("aspect");
         try {
            command.setCommand("SC" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect.user.reset")) {
         try {
            command.setCommand("ASRST");
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect.user.zoom.h")) {
         String value = inputDAO.getSetting("aspect.user.zoom.h");
         try {
            // Zoom values are formatted with addMasking using 3 and false, a different width
            // argument from the 2 used for the color values.
            value = KangarooUtil.addMasking(value, 3, false);
            command.setCommand("ZMH" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("aspect.user.zoom.v")) {
         String value = inputDAO.getSetting("aspect.user.zoom.v");
         try {
            value = KangarooUtil.addMasking(value, 3, false);
            command.setCommand("ZMV" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.vert.sync")) {
         String value = inputDAO.getSetting("user.vert.sync");
         try {
            command.setCommand("VSC" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.lpf")) {
         String value = inputDAO.getSetting("user.lpf");
         try {
            command.setCommand("LPF" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.shutter.u")) {
         String value = inputDAO.getSetting("user.shutter.u");
         value = KangarooUtil.addMasking(value, 3, false);
         try {
            command.setCommand("SHU" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.shutter.l")) {
         String value = inputDAO.getSetting("user.shutter.l");
         value = KangarooUtil.addMasking(value, 3, false);
         try {
            command.setCommand("SHL" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.shutter.ls")) {
         String value = inputDAO.getSetting("user.shutter.ls");
         value = KangarooUtil.addMasking(value, 3, false);
         try {
            command.setCommand("SHLS" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("user.shutter.rs")) {
         // The shutter values all share addMasking with 3 and false, differing only in prefix.
         String value = inputDAO.getSetting("user.shutter.rs");
         value = KangarooUtil.addMasking(value, 3, false);
         try {
            command.setCommand("SHRS" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("computer.input")) {
         // The computer input and the auto power settings that follow are raw appends with no
         // formatting.
         String value = inputDAO.getSetting("computer.input");
         try {
            command.setCommand("CIN" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("auto.power.off")) {
         String value = inputDAO.getSetting("auto.power.off");
         try {
            command.setCommand("APOF" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("auto.power.on")) {
         String value = inputDAO.getSetting("auto.power.on");
         try {
            command.setCommand("APON" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("misc.screen")) {
         String value = inputDAO.getSetting("misc.screen");
         try {
            command.setCommand("SCR" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else if (level.endsWith("misc.back.color")) {
         String value = inputDAO.getSetting("misc.back.color");
         try {
            command.setCommand("BB" + value);
            command = connector.send(command);
         }
         catch (ConnectionException e) {
            error = e;
         }
      }
      else {
         throw new IllegalStateException("Write input settings for '"
               + level + "' is not supported.");
      }

      // Logs write failures through logSettingReadError with a message naming the level, then
      // rethrows the caught ConnectionException.
      if (error != null) {
         logSettingReadError("Error while setting input data for '" + level + "'", error);
         throw error;
      }

   }
}
