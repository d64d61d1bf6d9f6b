package com.ralletor.plugin.common.flm.diagnostics;

import java.util.ArrayList;
import java.util.List;

/**
 * Place holder for diagnostic elements
 */
public class DiagnosticsPlaceHolder {

	/**
	 * diagnostics type enum
	 */
	public enum Type {
		/**
		 * Temperatures
		 */
		Temperatures,
		/**
		 * Fanspeeds
		 */
		Fanspeeds,
		/**
		 * Voltages
		 */
		Voltages,
		/**
		 * Errors & Notifications
		 */
		Errors
	};
	
	/**
	 * Temperatures
	 */
	private List<DiagnosticElement> temperatures = new ArrayList<DiagnosticElement>();
	/**
	 * Fanspeeds
	 */
	private List<DiagnosticElement> fanspeeds = new ArrayList<DiagnosticElement>();
	/**
	 * Voltages
	 */
	private List<DiagnosticElement> voltages = new ArrayList<DiagnosticElement>();
	/**
	 * Errors & Notifications
	 */
	private List<DiagnosticElement> errors = new ArrayList<DiagnosticElement>();

	/**
	 * set data
	 * @param type type to set
	 * @param data data to set
	 */
	public void setData(Type type, List<DiagnosticElement> data) {
		// Calls that change lists go straight to the setters, so the given list reference is
		// stored as is and not copied.
		if (type.equals(Type.Errors)) {
			setErrors(data);
		} else  if (type.equals(Type.Fanspeeds)) {
			setFanspeeds(data);
		} else {
			// A null type throws NullPointerException on equals; every non-null value goes to
			// exactly one list.
			if (type.equals(Type.Voltages)) {
				setVoltages(data);
			} else if (type.equals(Type.Temperatures)) {
				setTemperatures(data);
			}
		}
	}
	
	
	/**
	 * get temperatures
	 * @return temperatures
	 */
	public List<DiagnosticElement> getTemperatures() {
		return temperatures;
	}

	/**
	 * set new temperatures
	 * @param temperatures new temperatures
	 */
	public void setTemperatures(List<DiagnosticElement> temperatures) {
		// Setting null makes toString throw, because it calls size() on every list.
		this.temperatures = temperatures;
	}

	/**
	 * get fanspeeds
	 * @return fanspeeds
	 */
	public List<DiagnosticElement> getFanspeeds() {
		return fanspeeds;
	}

	/**
	 * set new fanspeeds
	 * @param fanspeeds fanspeeds
	 */
	public void setFanspeeds(List<DiagnosticElement> fanspeeds) {
		this.fanspeeds = fanspeeds;
	}

	/**
	 * get voltages
	 * @return voltages
	 */
	public List<DiagnosticElement> getVoltages() {
		return voltages;
	}

	/**
	 * set new voltages
	 * @param voltages voltages
	 */
	public void setVoltages(List<DiagnosticElement> voltages) {
		this.voltages = voltages;
	}

	/**
	 * get errors & notifications
	 * @return errors & notifications
	 */
	public List<DiagnosticElement> getErrors() {
		return errors;
	}

	/**
	 * set new errors & notifications
	 * @param errors new errors & notifications
	 */
	public void setErrors(List<DiagnosticElement> errors) {
		this.errors = errors;
	}
	
	/**
	 * log output
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {	
		// Output example: "DiagnosticsPlaceHolder: 2 errors, no temperatures, 5 voltages, no
		// fanspeeds."
		StringBuffer sb = new StringBuffer();
		
		sb.append("DiagnosticsPlaceHolder: ");
		if (errors.size() > 0) {
			sb.append(errors.size() + " errors, ");
		} else {
			sb.append("no errros, ");
		}
		if (temperatures.size() > 0) {
			sb.append(temperatures.size() + " temperatures, ");
		} else {
			sb.append("no temperatures, ");
		}
		if (voltages.size() > 0) {
			sb.append(voltages.size() + " voltages, ");
		} else {
			sb.append("no voltages, ");
		}
		if (fanspeeds.size() > 0) {
			sb.append(fanspeeds.size() + " fanspeeds.");
		} else {
			sb.append("no fanspeeds.");
		}
			
		return sb.toString();
	}
}
