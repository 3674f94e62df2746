// Stand-in for the dispatch server's list and driver-world methods: messages, canned codes, book-in
// status codes, dispatch status configs, name-sign companies, airlines and airports, new rides,
// clock in/out/break, working schedules and driver feedback, from Data's records.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Lists {
	private Lists() {}

	static final int FAIL = Dispatch.FAIL;

	/** A result with one list: items of the kind matching the pairs, each as an element named sItem. */
	static Xml.El list(String sListName, String sItem, List<Map<String, String>> records) {
		Xml.El r = Xml.ok();
		Xml.El list = r.kid(sListName);
		for (Map<String, String> rec : records) list.kid(sItem).rec(rec);
		return r;
	}

	static Xml.El answer(Xml.El q, Map<String, String> d) {
		String sProvider = d.get("_Provider");
		String sDriver = d.get("DriverId");
		switch (q.name) {
			// ---- messages ----
			case "GetDriverMessagesAll": {
				// newest first: the app takes the first message as the one that just arrived
				List<Map<String, String>> messages = Data.where("message", "_Provider", sProvider, "_Driver", sDriver);
				messages.sort((a, b) -> b.get("InsertDateTime").compareTo(a.get("InsertDateTime")));
				return list("DriverMessages", "DriverMessage", messages);
			}
			case "GetDriverMessageSingle": {
				Map<String, String> m = Data.one("message", "_Provider", sProvider, "_Driver", sDriver, "MessageId", q.q("messageId"));
				return m == null ? Xml.result(FAIL, "Message not found.") : Xml.ok().add(new Xml.El("Message").rec(m));
			}
			case "GetDriverMessageStats": {
				List<Map<String, String>> all = Data.where("message", "_Provider", sProvider, "_Driver", sDriver);
				boolean blNew = false;
				for (Map<String, String> m : all) if (!"true".equals(m.get("isRead"))) blNew = true;
				return Xml.ok().add("HasNewMessages", blNew).add("AllMessagesCount", all.size());
			}
			case "DriverMessageWasRead": {
				Map<String, String> m = Data.one("message", "_Provider", sProvider, "_Driver", sDriver, "MessageId", q.q("messageId"));
				if (m == null) return Xml.result(FAIL, "Message not found.");
				m.put("isRead", "true");
				return Xml.ok();
			}
			case "DeleteDriverMessageSingle": {
				Map<String, String> m = Data.one("message", "_Provider", sProvider, "_Driver", sDriver, "MessageId", q.q("messageId"));
				if (m == null) return Xml.result(FAIL, "Message not found.");
				Data.all("message").remove(m);
				return Xml.ok();
			}
			case "DeleteDriverMessagesAll":
				Data.all("message").removeAll(Data.where("message", "_Provider", sProvider, "_Driver", sDriver));
				return Xml.ok();
			case "SubmitCannedMessage":
			case "SubmitCannedMessage2": {
				Map<String, String> code = Data.one("canned", "_Provider", sProvider, "DriverNetCode", q.q("cannedMessageCode"));
				if (code == null) return Xml.result(FAIL, "Unknown message code.");
				if ("true".equals(code.get("ExtraInputRequired")) && q.q("extraInput").isEmpty()) return Xml.result(FAIL, "Extra input is required.");
				Data.add("sent", Dispatch.map("_Provider", sProvider, "_Driver", sDriver, "MessageId", Data.nextId(),
						"Code", code.get("DriverNetCode"), "MessageDetail", (code.get("Description") + " " + q.q("extraInput")).trim(),
						"ReplyTo", q.q("replyToMessageId"), "JobNumber", q.q("jobResNo"), "InsertDateTime", Dispatch.now()));
				return Xml.ok();
			}
			// ---- codes and settings lists ----
			case "GetCannedMessageCodes":
				return list("CannedMessageCodes", "CannedMessageCode", Data.where("canned", "_Provider", sProvider));
			case "GetBookInStatusCodes":
				return list("bookInStatusList", "BookInStatus", Data.where("bookinstatus", "_Provider", sProvider));
			case "GetDispatchStatusConfigsList":
				return list("DispatchStatusConfigs", "DispatchStatusConfig", Data.where("statusconfig", "_Provider", sProvider));
			case "GetNameSignCompaniesList":
				return list("NameSignCompanies", "NameSignCompany", Data.where("namesign", "_Provider", sProvider));
			case "GetAirlinesList":
				return list("airlinesList", "Airline", Data.all("airline"));
			case "GetAirportsList": {
				Xml.El r = list("airportsList", "Airport", Data.all("airport"));
				return r.add("defaultAirportCodeIATA", Data.all("airport").get(0).get("airportCodeIATA"));
			}
			// ---- new rides ----
			case "GetEnterNewRideAccountsList": {
				// the booking-type labels are the provider's, on the result
				Xml.El r = list("EnterNewRideAccounts", "EnterNewRideAccount", Data.where("account", "_Provider", sProvider));
				Map<String, String> labels = Data.one("newridelabels", "_Provider", sProvider);
				return labels == null ? r : r.rec(labels);
			}
			case "GetEnterNewRideAirportsList":
				return list("EnterNewRideAirports", "EnterNewRideAirport", Data.where("nrairport", "_Provider", sProvider));
			case "GetEnterNewRideLandmarksList":
				return list("EnterNewRideLandmarks", "EnterNewRideLandmark", Data.where("landmark", "_Provider", sProvider));
			case "GetEnterNewRideAccountDefaults": {
				Map<String, String> def = Data.one("accountdefaults", "AccountCode", q.q("AccountCode"));
				if (def == null) return Xml.result(FAIL, "No defaults for account " + q.q("AccountCode") + ".");
				return Xml.ok().add(new Xml.El("EnterNewRideAccountDefaults").rec(def));
			}
			case "GetEnterNewRideAccountPaymentMethodSettings": {
				Xml.El r = list("paymentMethods", "EnterNewRidePaymentMethod", Data.where("payment", "_Account", q.q("AccountCode")));
				Map<String, String> first = Data.one("payment", "_Account", q.q("AccountCode"));
				return r.add("defaultBackofficePaymentMethodCode", first == null ? "" : first.get("BackofficePaymentMethodCode"));
			}
			case "GetEnterNewRideAccountVehicleTypes":
				return list("VehicleTypes", "EnterNewRideVehicleType", Data.where("vehicletype", "_Provider", sProvider));
			case "GetEnterNewRideAccountSegmentTypes":
				return list("SegmentTypes", "EnterNewRideSegmentType", Data.where("segmenttype", "_Provider", sProvider));
			case "GetEnterNewRideAccountServiceTypes":
				return list("ServiceTypes", "EnterNewRideServiceType", Data.where("servicetype", "_Provider", sProvider));
			case "EnterNewRide": {
				Map<String, String> account = Data.one("account", "_Provider", sProvider, "AccountCode", q.q("AccountCode"));
				if (account == null) return Xml.result(FAIL, "Unknown account " + q.q("AccountCode") + ".");
				if (!q.q("creditCardNo").isEmpty()) {
					// creditCardExpMonth 1 to 12
					int iMonth = q.qi("creditCardExpMonth"), iYear = q.qi("creditCardExpYear");
					if (iMonth < 1 || iMonth > 12) return Xml.result(FAIL, "The credit card's expiry month is not valid.");
					if (LocalDate.of(iYear, iMonth, 1).plusMonths(1).isBefore(LocalDate.now().plusDays(1))) return Xml.result(FAIL, "The credit card has expired.");
				}
				String sResNo = Data.nextId();
				String sPickupTime = q.q("PickupDateTime").isEmpty() ? Dispatch.now() : q.q("PickupDateTime");
				Map<String, String> job = Dispatch.map("_Provider", sProvider, "_Driver", sDriver, "ResNo", sResNo, "JobNo", sResNo,
						"DispatchStatus", "100", "ResStatus", "20", "AccountCode", account.get("AccountCode"),
						"AccountName", account.get("AccountName"), "PassengerFirstName", q.q("PassengerFirstName"),
						"PassengerLastName", q.q("PassengerLastName"), "PickupDateTimeScheduled", sPickupTime.substring(0, Math.min(19, sPickupTime.length())),
						"SpecialInstructions", q.q("SpecialInstructions"), "BookingType", q.q("BookingType"),
						"BookingAgentFirstName", q.q("BookingAgentFirstName"), "BookingAgentLastName", q.q("BookingAgentLastName"),
						"PassengerPhoneNumber", q.q("CellPhone"), "CellPhoneNumber", q.q("CellPhone"), "EmailAddress", q.q("EmailAddress"),
						"BackofficePaymentMethodCode", q.q("backofficePaymentMethodCode"));
				// vehicle, segment and service types by their display texts; a card by its last four digits and expiry
				for (String sType : new String[] { "VehicleType", "SegmentType", "ServiceType" }) {
					Map<String, String> type = Data.one(sType.toLowerCase(), "_Provider", sProvider, sType + "Id", q.q(sType + "Id"));
					if (type != null) job.put(sType, type.get(sType + "DisplayText"));
				}
				String sCard = q.q("creditCardNo");
				if (sCard.length() >= 4) {
					job.put("CreditCardNumberEnding", sCard.substring(sCard.length() - 4));
					job.put("CreditCardExpDate", LocalDate.of(q.qi("creditCardExpYear"), q.qi("creditCardExpMonth"), 1) + "T00:00:00");
				}
				for (String sWhere : new String[] { "Pickup", "Dropoff" }) {
					Xml.El loc = q.find(sWhere);
					if (loc == null) continue;
					for (Xml.El e : loc.kids) if (e.text != null) job.put(sWhere + "." + (e.name.equals("PostalCode") ? "ZipCode" : e.name), e.text.trim());
					// an airport is shown by its code and name, a landmark by its name
					Map<String, String> airport = Data.one("nrairport", "_Provider", sProvider, "AirportCode", loc.q("AirportCode"));
					if (airport != null) {
						job.put(sWhere + ".DispatchZoneCode", airport.get("AirportCode"));
						job.put(sWhere + ".DispatchZoneDesc", airport.get("AirportName"));
					}
					Map<String, String> landmark = Data.one("landmark", "_Provider", sProvider, "LandmarkId", loc.q("LandmarkId"));
					if (landmark != null) job.put(sWhere + ".LandmarkName", landmark.get("LandmarkName"));
				}
				Data.add("job", job);
				return Xml.ok().add("ResNo", sResNo);
			}
			// ---- clock ----
			case "GetDriverClockStatus":
				return clock(d);
			case "DriverClockIn":
				if (!"0".equals(d.get("_Clock"))) return Xml.result(FAIL, "You are already clocked in.");
				d.put("_Clock", "1");
				d.put("_ClockIn", Dispatch.nowUtc());
				d.put("_ClockOut", "");
				Data.all("break").removeAll(Data.where("break", "_Provider", sProvider, "_Driver", sDriver));
				return clock(d);
			case "DriverClockOut":
				if ("0".equals(d.get("_Clock"))) return Xml.result(FAIL, "You are not clocked in.");
				d.put("_Clock", "0");
				d.put("_ClockOut", Dispatch.nowUtc());
				return clock(d);
			case "DriverClockBreak": {
				// breakType 0 is lunch, 1, 2... the numbered breaks; actionType 0 begins, 1 ends
				if ("0".equals(d.get("_Clock"))) return Xml.result(FAIL, "You are not clocked in.");
				String sType = q.q("breakType");
				if ("1".equals(q.q("actionType"))) {
					Map<String, String> b = Data.one("break", "_Provider", sProvider, "_Driver", sDriver, "breakType", sType, "endDateTimeUtc", "");
					if (b == null) return Xml.result(FAIL, "That break has not begun.");
					b.put("endDateTimeUtc", Dispatch.nowUtc());
					d.put("_Clock", "1");
				} else {
					if (!"1".equals(d.get("_Clock"))) return Xml.result(FAIL, "You are already on a break.");
					Data.add("break", Dispatch.map("_Provider", sProvider, "_Driver", sDriver, "breakType", sType, "startDateTimeUtc", Dispatch.nowUtc(), "endDateTimeUtc", ""));
					d.put("_Clock", "0".equals(sType) ? "2" : "3");
				}
				return clock(d);
			}
			// ---- working schedules ----
			case "GetDriverWorkingScheduleList": {
				// ListType 0: past shifts of the last MaximumDaysBack days, 1: upcoming shifts, 2: paid time off
				// (schedules whose code has _Pto=true)
				String sToday = LocalDate.now() + "T00:00:00";
				String sFrom = LocalDate.now().minusDays(q.q("MaximumDaysBack").isEmpty() ? 7 : Integer.parseInt(q.q("MaximumDaysBack"))) + "T00:00:00";
				List<Map<String, String>> list = new ArrayList<>();
				for (Map<String, String> s : Data.where("schedule", "_Provider", sProvider, "_Driver", sDriver)) {
					String sShift = s.get("ShiftDate");
					boolean blPto = Data.one("schedulecode", "_Provider", sProvider, "ScheduleCode", s.get("ScheduleCode"), "_Pto", "true") != null;
					String sType = blPto ? "2" : sShift.compareTo(sToday) < 0 ? "0" : "1";
					if (sType.equals(q.q("ListType")) && !(sType.equals("0") && sShift.compareTo(sFrom) < 0)) list.add(s);
				}
				return list("DriverWorkingScheduleList", "DriverWorkingSchedule", list).add("CanRequestAdd", "true");
			}
			case "GetDriverScheduleCodeList":
				return list("DriverScheduleCodeList", "DriverScheduleCode", Data.where("schedulecode", "_Provider", sProvider));
			case "AddDriverWorkingSchedule": {
				// one schedule a day from fromShiftDate to toShiftDate, at the times of day of startTime and endTime
				if (Data.one("schedulecode", "_Provider", sProvider, "ScheduleCode", q.q("scheduleCode")) == null) return Xml.result(FAIL, "Unknown schedule code.");
				LocalDate from = LocalDate.parse(q.q("fromShiftDate").substring(0, 10));
				LocalDate to = q.q("toShiftDate").length() < 10 ? from : LocalDate.parse(q.q("toShiftDate").substring(0, 10));
				if (to.isBefore(from) || to.isAfter(from.plusDays(31))) return Xml.result(FAIL, "The To Date must be within 31 days after the From Date.");
				for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
					Data.add("schedule", Dispatch.map("_Provider", sProvider, "_Driver", sDriver, "RecordId", Data.nextId(),
							"ShiftDate", day + "T00:00:00", "StartTime", day + q.q("startTime").substring(10, 19), "EndTime", day + q.q("endTime").substring(10, 19),
							"ScheduleCode", q.q("scheduleCode"), "Reason", "Requested", "VehicleNo", d.get("_Vehicle"), "VehicleType", "",
							"CanRequestEdit", "true", "CanRequestDelete", "true", "WorkedMinutes.BreakMinutesTotal", "0",
							"WorkedMinutes.LunchMinutesTotal", "0", "WorkedMinutes.PayrollMinutesTotal", "0"));
				}
				return Xml.ok();
			}
			case "EditDriverWorkingSchedule":
			case "DeleteDriverWorkingSchedule":
			case "ConfirmDriverWorkingSchedule": {
				String sId = q.q("recordId").isEmpty() ? q.q("DriverWorkingScheduleRecordId") : q.q("recordId");
				Map<String, String> s = Data.one("schedule", "_Provider", sProvider, "_Driver", sDriver, "RecordId", sId);
				if (s == null) return Xml.result(FAIL, "Schedule " + sId + " not found.");
				if (q.name.startsWith("Delete")) {
					if (!"true".equals(s.get("CanRequestDelete"))) return Xml.result(FAIL, "This schedule can't be deleted.");
					Data.all("schedule").remove(s);
					return Xml.ok();
				}
				if (q.name.startsWith("Confirm")) {
					// a confirmed schedule gets the provider's first (regular) schedule code
					s.put("Reason", "Confirmed");
					if (s.get("ScheduleCode").isEmpty()) s.put("ScheduleCode", Data.where("schedulecode", "_Provider", sProvider).get(0).get("ScheduleCode"));
					return Xml.ok().add(new Xml.El("UpdatedDriverWorkingSchedule").rec(s));
				}
				if (!"true".equals(s.get("CanRequestEdit"))) return Xml.result(FAIL, "This schedule can't be changed.");
				if (Data.one("schedulecode", "_Provider", sProvider, "ScheduleCode", q.q("scheduleCode")) == null) return Xml.result(FAIL, "Unknown schedule code.");
				s.put("ShiftDate", q.q("shiftDate").substring(0, 10) + "T00:00:00");
				s.put("StartTime", q.q("shiftDate").substring(0, 10) + q.q("startTime").substring(10, 19));
				s.put("EndTime", q.q("shiftDate").substring(0, 10) + q.q("endTime").substring(10, 19));
				s.put("ScheduleCode", q.q("scheduleCode"));
				return Xml.ok();
			}
			case "SubmitDriverFeedback":
				if (q.q("feedbackText").isEmpty()) return Xml.result(FAIL, "Feedback text is required.");
				if (Jobs.job(d, q.q("jobResNo")) == null) return Xml.result(FAIL, "Reservation " + q.q("jobResNo") + " not found.");
				Data.add("feedback", Dispatch.map("_Driver", sDriver, "jobResNo", q.q("jobResNo"), "feedbackId", q.q("feedbackId"),
						"feedbackText", q.q("feedbackText")));
				return Xml.ok();
			default:
				return null;
		}
	}

	/** driverClockStatus 1 while clocked in (also at lunch or on a break), shiftState 2 at lunch, 3 on a break. */
	static Xml.El clock(Map<String, String> d) {
		int iLastBreak = 0;
		List<Map<String, String>> breaks = Data.where("break", "_Provider", d.get("_Provider"), "_Driver", d.get("DriverId"));
		for (Map<String, String> b : breaks) iLastBreak = Math.max(iLastBreak, Integer.parseInt(b.get("breakType")));
		String sClock = d.getOrDefault("_Clock", "0");
		Xml.El r = Xml.ok().add("driverClockStatus", "0".equals(sClock) ? "0" : "1").add("shiftState", sClock)
				.addOrNil("driverClockInDateTimeUtc", d.get("_ClockIn")).addOrNil("driverClockOutDateTimeUtc", d.get("_ClockOut"))
				.add("lastBreakNumber", iLastBreak).add("canBeginEndLunch", "true").add("canBeginEndBreak", "true");
		Xml.El list = r.kid("breakTimes");
		for (Map<String, String> b : breaks) {
			list.kid("DriverClockBreakTime").add("breakType", b.get("breakType")).add("startDateTimeUtc", b.get("startDateTimeUtc"))
					.addOrNil("endDateTimeUtc", b.get("endDateTimeUtc"));
		}
		return r;
	}
}
