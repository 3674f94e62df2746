/*
 * Describes one named map region as a polygon of LatLng points, along with its display colours,
 * type, selection order, book-in code and position in a list. It is a plain Serializable bean:
 * public fields, matching getters and setters, and a constructor that puts every field in a known
 * state. The nested Property class holds the key names used for these values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class PolygonRegion implements Serializable{
	private static final long serialVersionUID = -3974779541247323438L;
	public int indexInList;
	public int regionType;
	public String regionName;
	public String fillColor;
	public String strokeColor;
	public int selectionOrder;
	public String bookInCode;
	public LatLng[] geoCoordinateList;
	
	/**
	 * Sets strings to "" and numbers to 0, so the string getters return empty text rather than
	 * null on a new region; geoCoordinateList alone stays null until set, and callers must check
	 * it before use.
	 */
	public PolygonRegion(){
		this.setRegionName("");
		this.setFillColor("");
		this.setStrokeColor("");
		this.setRegionType(0);
		this.setSelectionOrder(0);
		this.setBookInCode("");
		this.setGeoCoordinateList(null);
		this.setIndexInList(0);
	}
	
	public void setIndexInList(int indexInList) {
		this.indexInList = indexInList;
	}
	
	public int getIndexInList() {
		return indexInList;
	}
	
	public int getRegionType() {
		return regionType;
	}
	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getFillColor() {
		return fillColor;
	}
	public void setFillColor(int fillColor) {
		
	}
	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}
	public String getStrokeColor() {
		return strokeColor;
	}
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}
	public int getSelectionOrder() {
		return selectionOrder;
	}
	public void setSelectionOrder(int selectionOrder) {
		this.selectionOrder = selectionOrder;
	}
	public String getBookInCode() {
		return bookInCode;
	}
	public void setBookInCode(String bookInCode) {
		this.bookInCode = bookInCode;
	}
	/**
	 * Returns the stored array itself, not a copy, so changes made through it alter this region.
	 */
	public LatLng[] getGeoCoordinateList() {
		return geoCoordinateList;
	}
	public void setGeoCoordinateList(LatLng[] geoCoordinateList) {
		this.geoCoordinateList = geoCoordinateList;
	}
	
	public static class Property{
		public static final String IndexInList = "indexInList";
		public static final String RegionType = "regionType";
		public static final String RegionName = "regionName";
		public static final String FillColor = "fillColor";
		public static final String StrokeColor = "strokeColor";
		public static final String SelectionOrder = "selectionOrder";
		public static final String BookInCode = "bookInCode";
		/**
		 * This key is "coordinates", not the field name geoCoordinateList, unlike every other key
		 * here.
		 */
		public static final String GeoCoordinateList = "coordinates";
	}
}
