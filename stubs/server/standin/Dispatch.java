// Stand-in for the dispatch server (the provider's DriverNetWebServiceUrl): answers every method the
// app calls, matched by the local name of the SOAP Body's first element, from the in-memory state
// of Data, which the calls change (login, book in/out, job status, offers, messages, schedules...).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Dispatch {
	private Dispatch() {}

	static final int OK = 999;
	static final int FAIL = -999;

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return f.format(new Date());
	}

	static String nowUtc() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static Xml.El answer(String sProvider, Xml.El q) {
		Map<String, String> provider = Directory.provider(sProvider);
		if (provider == null) return Xml.result(FAIL, "Unknown provider");
		String sCode = provider.get("_Code");
		Map<String, String> d = Data.one("driver", "_Provider", sCode, "DriverId", q.q("DriverId"));
		if ("RequestDriverPinReset".equals(q.name)) {
			if (d == null) return Xml.result(FAIL, "Unknown driver ID.");
			return Xml.ok().add("responseEmailAddress", d.get("_Email"));
		}
		if (d == null || !d.get("_Pin").equals(q.q("DriverPin"))) return Xml.result(-2, "Invalid Driver ID or PIN.");
		Xml.El r = Dispatch.zones(q, d);
		if (r == null) r = Jobs.answer(q, d);
		if (r == null) r = Lists.answer(q, d);
		return r;
	}

	// ---- login, zones, book in/out, channels, ready to work, regions -------------------------

	static Xml.El zones(Xml.El q, Map<String, String> d) {
		String sCode = d.get("_Provider");
		switch (q.name) {
			case "LoginDriverAndGetProviderSettings":
			case "LoginDriver2": {
				if (q.name.equals("LoginDriver2") && !q.q("VehicleNumber").isEmpty()) d.put("_Vehicle", q.q("VehicleNumber"));
				d.put("_LoggedIn", "true");
				d.put("_Token", "T" + Data.nextId());
				Xml.El r = Xml.ok();
				Xml.El settings = r.kid("ProviderSettings");
				for (Map<String, String> s : Data.where("setting", "_Provider", sCode)) settings.rec(s);
				settings.kid("FlightInfoWebServiceInfo").add("FlightInfoWebServiceUrl", StandInServer.FLIGHT_URL)
						.add("FlightInfoWebServiceUsername", "standin").add("FlightInfoWebServicePassword", "standin")
						.add("ProviderSpecifiedAirports", "false")
						.add("ProviderSpecifiedAirlines", Data.one("setting", "_Provider", sCode).getOrDefault("_ProviderSpecifiedAirlines", "false"));
				// the provider's app update on offer, if it has one
				Map<String, String> update = Data.one("appupdate", "_Provider", sCode);
				r.kid("appUpdateDetails").rec(update != null ? update
						: map("AppUpdateAvailable", "false", "AppUpdateRequired", "false", "CurrentAppVersionNumber", "", "AppDownloadUrl", ""));
				return r.add("sessionToken", d.get("_Token")).add("driverIsSignedOnReadyToWork", d.get("_ReadyToWork"))
						.add("canUseAutoBookIn", "true");
			}
			case "LogoutDriver2":
			case "SignoffDriver":
				bookOut(d);
				d.put("_LoggedIn", "false");
				d.put("_ReadyToWork", "false");
				return Xml.ok();
			case "GetCustomJobOfferText":
				return Xml.ok().rec(Data.one("offertext", "_Provider", sCode));
			case "GetZoneBroadcast":
				return zoneBroadcast(d, null, "Zones", true);
			case "ChannelGetZoneBroadcast":
				return zoneBroadcast(d, q.q("channelId"), "zones", false);
			case "GetQueuePosition":
				return position(d, false);
			case "ChannelGetQueuePosition":
				return position(d, true).add(zoneBroadcast(d, q.q("channelId"), "zones", false).find("zones"));
			case "BookIn":
			case "BookIn2":
			case "BookIn3":
			case "ChannelBookIn": {
				String sZone = q.q("ZoneCode").isEmpty() ? q.q("zoneCode") : q.q("ZoneCode");
				Map<String, String> zone = Data.one("zone", "_Provider", sCode, "ZoneCode", sZone);
				if (zone == null) return Xml.result(FAIL, "Book in failed: unknown zone " + sZone + ".");
				if ("true".equals(zone.get("ListFrozen"))) return Xml.result(FAIL, "Book in failed: the list is frozen.");
				bookOut(d);
				zone.put("_Queue", join(zone.get("_Queue"), d.get("_Vehicle")));
				d.put("_Zone", sZone);
				d.put("_BookInTime", String.valueOf(System.currentTimeMillis()));
				d.put("_BookInStatus", q.q("bookInStatusCode"));
				d.put("_GoingHome", q.q("GoingHomeZoneCode"));
				if (q.name.equals("ChannelBookIn")) d.put("_Channel", q.q("channelId"));
				Xml.El r = position(d, q.name.equals("ChannelBookIn"));
				if (q.name.equals("BookIn3") || q.name.equals("ChannelBookIn")) {
					r.add("allowedBookInStatusList", zone.getOrDefault("allowedBookInStatusList", "")).add(bookInState(d, zone));
				}
				if (q.name.equals("BookIn3")) {
					r.add("zoneCode", sZone).add("zoneUniqueId", zone.get("zoneUniqueId")).add("numberOfVehicles", queue(zone).size())
							.add(zoneBroadcast(d, null, "Zones", false).named("zoneBroadcastResult")).add("canUseAutoBookIn", "true");
				}
				return r;
			}
			case "BookOut":
			case "BookOut2":
			case "ChannelBookOut": {
				if (d.get("_Zone").isEmpty()) return Xml.result(FAIL, "You are not booked in.");
				bookOut(d);
				Xml.El r = Xml.ok();
				if (q.name.equals("BookOut2")) r.add("CanUseAutoBookIn", "true").add(zoneBroadcast(d, null, "Zones", false).named("ZoneBroadcastResult"));
				return r;
			}
			case "SetDriverReadyToWork":
				d.put("_ReadyToWork", String.valueOf(Boolean.parseBoolean(q.q("isReadyToWork"))));
				return Xml.ok();
			case "GetJobStatsForBookedInList":
			case "ChannelGetJobStatsForBookedInList": {
				if (d.get("_Zone").isEmpty()) return Xml.result(FAIL, "You are not booked in.");
				Xml.El r = Xml.ok().add("driverIsSignedOnReadyToWork", d.get("_ReadyToWork")).add("BookedInZoneCode", d.get("_Zone"));
				Xml.El list = r.kid("JobStatsList");
				for (Map<String, String> s : Data.where("jobstat", "_Provider", sCode, "_Zone", d.get("_Zone"))) list.kid("JobStatsListItem").rec(s);
				return r;
			}
			case "GetDriversOnBookedInList":
			case "ChannelGetDriversOnBookedInList": {
				Map<String, String> zone = Data.one("zone", "_Provider", sCode, "ZoneCode", d.get("_Zone"));
				if (zone == null) return Xml.result(FAIL, "You are not booked in.");
				Xml.El r = Xml.ok().add("BookedInZoneCode", zone.get("ZoneCode")).add("bookedInZoneUniqueId", zone.get("zoneUniqueId"))
						.add("LoggedInVehicleNo", d.get("_Vehicle"));
				Xml.El list = r.kid("DriversOnBookedInList");
				List<String> vehicles = queue(zone);
				for (int i = 0; i < vehicles.size(); i++) {
					list.kid("DispatchListItem").add("DriverColorCode", vehicles.get(i).equals(d.get("_Vehicle")) ? "00AA00" : "000000")
							.add("ListPosition", i + 1).add("VehicleNo", vehicles.get(i));
				}
				return r;
			}
			case "GetRegionsMap": {
				Xml.El r = Xml.ok();
				Xml.El list = r.kid("polygonRegions");
				for (Map<String, String> z : Data.where("zone", "_Provider", sCode)) {
					if (!z.containsKey("_Polygon")) continue;
					Xml.El e = list.kid("PolygonRegion").add("regionType", z.getOrDefault("_RegionType", "1"))
							.add("regionName", z.get("ZoneCode")).add("fillColor", z.get("_FillColor")).add("strokeColor", z.get("_StrokeColor"))
							.add("selectionOrder", z.getOrDefault("_Order", "1")).add("bookInCode", z.get("ZoneCode"));
					e.add(coordinates(z.get("_Polygon")));
				}
				return r;
			}
			case "GetWaypointRegions": {
				Xml.El r = Xml.ok();
				Xml.El list = r.kid("waypointRegions");
				for (Map<String, String> w : Data.where("waypoint", "_Provider", sCode)) list.kid("WaypointRegion").rec(w).add(coordinates(w.get("_Polygon")));
				return r;
			}
			case "ReportCurrentWaypoint":
			case "SubmitGPSUpdate":
			case "SubmitGPSUpdate2": {
				Xml.El c = q.find("coordinate");
				if (c != null) {
					d.put("_Latitude", c.q("Latitude"));
					d.put("_Longitude", c.q("Longitude"));
				} else if (!q.q("LatitudeDegrees").isEmpty()) {
					d.put("_Latitude", q.q("LatitudeDegrees"));
					d.put("_Longitude", q.q("LongitudeDegrees"));
				}
				// the ids come as <int> children, kept as "1,2"
				if (q.name.equals("ReportCurrentWaypoint")) {
					List<String> ids = new ArrayList<>();
					for (Xml.El e : q.find("currentWaypointIds").kids) ids.add(e.text.trim());
					d.put("_Waypoint", String.join(",", ids));
				}
				return Xml.ok();
			}
			default:
				return null;
		}
	}

	static Xml.El coordinates(String sPolygon) {
		Xml.El e = new Xml.El("coordinates");
		for (String sPoint : sPolygon.split(";")) {
			String[] as = sPoint.trim().split(",");
			e.kid("GeoCoordinate").add("Latitude", as[0].trim()).add("Longitude", as[1].trim());
		}
		return e;
	}

	static List<String> queue(Map<String, String> zone) {
		List<String> list = new ArrayList<>();
		for (String s : zone.getOrDefault("_Queue", "").split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
		return list;
	}

	static String join(String sList, String sItem) {
		return sList == null || sList.trim().isEmpty() ? sItem : sList + "," + sItem;
	}

	static void bookOut(Map<String, String> d) {
		for (Map<String, String> z : Data.where("zone", "_Provider", d.get("_Provider"))) {
			List<String> list = queue(z);
			if (list.remove(d.get("_Vehicle"))) z.put("_Queue", String.join(",", list));
		}
		d.put("_Zone", "");
		d.put("_Channel", "");
	}

	static Xml.El bookInState(Map<String, String> d, Map<String, String> zone) {
		long lSeconds = (System.currentTimeMillis() - Long.parseLong(d.getOrDefault("_BookInTime", "0"))) / 1000;
		return new Xml.El("zoneBookInState").add("bookInStatusCode", d.getOrDefault("_BookInStatus", ""))
				.add("currentListPosition", queue(zone).indexOf(d.get("_Vehicle")) + 1).add("positionResponseTime", now())
				.add("secondsSinceBookInToList", lSeconds).add("goingHomeZoneCode", d.getOrDefault("_GoingHome", "")).add("goingHomeZoneUniqueId", goingHomeId(d));
	}

	/** Unique id of the going-home zone the driver chose with the book-in, "" for none. */
	static String goingHomeId(Map<String, String> d) {
		Map<String, String> zone = Data.one("zone", "_Provider", d.get("_Provider"), "ZoneCode", d.getOrDefault("_GoingHome", ""));
		return zone == null ? "" : zone.get("zoneUniqueId");
	}

	/** Zones (and, for the main list, channels) with the driver's own book-in state. */
	static Xml.El zoneBroadcast(Map<String, String> d, String sChannel, String sListName, boolean blChannels) {
		Xml.El r = Xml.ok();
		Xml.El list = r.kid(sListName);
		for (Map<String, String> z : Data.where("zone", "_Provider", d.get("_Provider"))) {
			if (sChannel != null && !("," + z.getOrDefault("_Channel", "") + ",").contains("," + sChannel + ",")) continue;
			Xml.El e = list.kid("Zone").rec(z).add("NumberOfVehicles", queue(z).size());
			if (z.get("ZoneCode").equals(d.get("_Zone"))) e.add(bookInState(d, z));
		}
		if (blChannels) {
			Xml.El channels = r.kid("Channels");
			for (Map<String, String> c : Data.where("channel", "_Provider", d.get("_Provider"))) channels.kid("Channel").rec(c);
		}
		return r;
	}

	/** Queue position; lower-case names for the channel versions. */
	static Xml.El position(Map<String, String> d, boolean blChannel) {
		Map<String, String> zone = Data.one("zone", "_Provider", d.get("_Provider"), "ZoneCode", d.get("_Zone"));
		if (zone == null) return Xml.result(OK, "You are not booked in.");
		Xml.El state = bookInState(d, zone);
		Xml.El r = Xml.ok();
		if (blChannel) {
			return r.add("zoneCode", zone.get("ZoneCode")).add("zoneUniqueId", zone.get("zoneUniqueId"))
					.add("currentListPosition", state.q("currentListPosition")).add("numberOfVehicles", queue(zone).size())
					.add("secondsSinceBookInToList", state.q("secondsSinceBookInToList")).add("positionResponseTime", now());
		}
		return r.add("ZoneCode", zone.get("ZoneCode")).add("ZoneUniqueId", zone.get("zoneUniqueId"))
				.add("CurrentListPosition", state.q("currentListPosition")).add("NumberOfVehicles", queue(zone).size())
				.add("SecondsSinceBookInToList", state.q("secondsSinceBookInToList")).add("PositionResponseTime", now())
				.add("GoingHomeZoneCode", d.getOrDefault("_GoingHome", "")).add("GoingHomeZoneUniqueId", goingHomeId(d));
	}

	static Map<String, String> map(String... as) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < as.length; i += 2) m.put(as[i], as[i + 1]);
		return m;
	}
}
