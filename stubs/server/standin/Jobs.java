// Stand-in for the dispatch server's job methods: job lists and detail, status updates, ETA, stops,
// ride complete, pricing, signature, locations, custom fields, documents, ETA tracking, job offers,
// packets and standby jobs, all from Data's job/stop/pricing/packet/standby records.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Jobs {
	private Jobs() {}

	static final int OK = Dispatch.OK;

	static Map<String, String> job(Map<String, String> d, String sResNo) {
		return Data.one("job", "_Provider", d.get("_Provider"), "_Driver", d.get("DriverId"), "ResNo", sResNo);
	}

	static String resNo(Xml.El q) {
		for (String s : new String[] { "jobResNo", "JobResNo", "ResNo", "resNo" }) if (!q.q(s).isEmpty()) return q.q(s);
		return "";
	}

	/** The job as the detail parse reads it: its fields, Pickup/Dropoff nested, Stops listed. */
	static Xml.El detail(Map<String, String> job, String sName) {
		Xml.El e = new Xml.El(sName).rec(job);
		Xml.El stops = e.kid("Stops");
		int i = 0;
		for (Map<String, String> s : Data.where("stop", "_ResNo", job.get("ResNo"))) {
			stops.kid("JobLocation").rec(s);
			i++;
		}
		e.add("NumOfStops", i);
		Xml.El fields = e.kid("JobCustomFields");
		for (Map<String, String> f : Data.where("customfield", "_ResNo", job.get("ResNo"))) fields.kid("JobCustomField").rec(f);
		Xml.El documents = e.kid("DocumentItems");
		for (Map<String, String> doc : Data.where("document", "_ResNo", job.get("ResNo"))) {
			documents.kid("JobDocumentItem").rec(Data.without(doc, "htmlData", "landscapeImageData", "portraitImageData"));
		}
		return e;
	}

	/** The job as a summary: Pickup.X becomes PickupX, Dropoff.X becomes DropoffX. */
	static Xml.El summary(Map<String, String> job) {
		Map<String, String> flat = new java.util.LinkedHashMap<>();
		for (Map.Entry<String, String> f : job.entrySet()) flat.put(f.getKey().replaceFirst("^(Pickup|Dropoff)\\.(JobLocationType$)?", "$1").replaceFirst("^(Pickup|Dropoff)$", "$1LocationType"), f.getValue());
		flat.put("NumOfStops", String.valueOf(Data.where("stop", "_ResNo", job.get("ResNo")).size()));
		return new Xml.El("JobSummary").rec(flat);
	}

	/** The charges of a ride's invoice total. */
	static final String[] CHARGES = { "BaseCharge", "TollsBilled", "ParkingBilled", "GratuityBilled", "MeetGreetChg", "MiscChg1PaidByCompany",
			"MiscChg1PaidByDriver", "StopChgTotal", "WaitTimeAtPUChg", "WaitTimeAtStopChg", "OtherCharges", "OffHourSurcharge", "HolidaySurcharge",
			"ExtraServiceCharges", "AirportFee", "FuelSurcharge", "AcctSvcChg", "STCCharge", "SalesTax", "WorkCompTax" };

	/** Pricing the server works out itself, whatever an update sends. */
	static final java.util.List<String> OWN = java.util.Arrays.asList("FuelSurcharge", "AcctSvcChg", "STCCharge", "SalesTax", "WorkCompTax",
			"GratuityBase", "GratuityPercent", "VoucherTotal", "InvoiceTotal", "BalanceDue");

	/** The pricing of a ride; its subtotal (VoucherTotal) is the sum of the charges without the server's own surcharges and taxes. */
	static Xml.El pricing(String sResNo) {
		Map<String, String> p = Data.one("pricing", "ResNo", sResNo);
		if (p != null) {
			double dSubtotal = 0;
			for (String sCharge : CHARGES) if (!OWN.contains(sCharge)) dSubtotal += Double.parseDouble(p.getOrDefault(sCharge, "0"));
			p.put("VoucherTotal", String.format(java.util.Locale.US, "%.2f", dSubtotal));
		}
		return new Xml.El("RidePricingDetail").rec(p == null ? Dispatch.map("ResNo", sResNo) : p);
	}

	/** JobDetail and RidePricingDetail of a job. */
	static Xml.El withDetail(Map<String, String> job) {
		return Xml.ok().add(detail(job, "JobDetail")).add(pricing(job.get("ResNo")));
	}

	static boolean current(Map<String, String> rec) {
		return !"1".equals(rec.get("_Offer")) && !"1".equals(rec.get("_Done"));
	}

	static Xml.El answer(Xml.El q, Map<String, String> d) {
		String sProvider = d.get("_Provider");
		String sDriver = d.get("DriverId");
		String sResNo = resNo(q);
		Map<String, String> job = sResNo.isEmpty() ? null : job(d, sResNo);
		switch (q.name) {
			case "GetJobSummaryList": {
				// jobType 1 current (up to today), 2 completed, 3 archived, 4 future (after today);
				// workSummaryType 0 job, 1 packet, 2 standby job
				int iType = q.qi("jobType");
				String sTomorrow = java.time.LocalDate.now().plusDays(1).toString();
				Xml.El r = Xml.ok();
				Xml.El jobs = r.kid("JobSummaries");
				Xml.El sorted = r.kid("SortedWorkSummaries");
				for (Map<String, String> j : Data.where("job", "_Provider", sProvider, "_Driver", sDriver)) {
					if (!j.getOrDefault("_Packet", "").isEmpty() || "1".equals(j.get("_Offer"))) continue;
					boolean blFuture = j.getOrDefault("PickupDateTimeScheduled", "").compareTo(sTomorrow) >= 0;
					int iJobType = "1".equals(j.get("_Done")) ? 2 : "1".equals(j.get("_Archived")) ? 3 : blFuture ? 4 : 1;
					if (iJobType != iType) continue;
					jobs.add(summary(j));
					sorted.kid("WorkSummaryIdentifier").add("workSummaryType", 0).add("workSummaryId", j.get("ResNo"));
				}
				Xml.El standby = r.kid("StandbyJobSummaries");
				for (Map<String, String> s : Data.where("standby", "_Provider", sProvider, "_Driver", sDriver)) {
					if (!current(s) || iType != 1) continue;
					standby.kid("StandbyJobSummary").rec(s);
					sorted.kid("WorkSummaryIdentifier").add("workSummaryType", 2).add("workSummaryId", s.get("standbyJobId"));
				}
				Xml.El packets = r.kid("PacketSummaries");
				for (Map<String, String> p : Data.where("packet", "_Provider", sProvider, "_Driver", sDriver)) {
					if (!current(p) || iType != 1) continue;
					packets.kid("PacketSummary").rec(p);
					sorted.kid("WorkSummaryIdentifier").add("workSummaryType", 1).add("workSummaryId", p.get("packetId"));
				}
				return r;
			}
			case "GetJobStats": {
				Xml.El r = Xml.ok();
				int iCount = 0;
				Map<String, String> offer = null;
				for (Map<String, String> j : Data.where("job", "_Provider", sProvider, "_Driver", sDriver)) {
					if (current(j) && j.getOrDefault("_Packet", "").isEmpty()) iCount++;
					if ("1".equals(j.get("_Offer")) && offer == null) offer = j;
				}
				Map<String, String> standby = Data.one("standby", "_Provider", sProvider, "_Driver", sDriver, "_Offer", "1");
				Map<String, String> packet = Data.one("packet", "_Provider", sProvider, "_Driver", sDriver, "_Offer", "1");
				// the offer's dispatch time is when it was first sent, kept in "_Offered" (UTC)
				if (offer != null) offer.putIfAbsent("_Offered", Dispatch.nowUtc());
				r.add("AllJobsCount", iCount).add("NewJobResNo", offer == null ? "" : offer.get("ResNo"))
						.add("newStandbyJobId", standby == null ? "" : standby.get("standbyJobId"))
						.add("newPacketId", packet == null ? "" : packet.get("packetId"))
						.add("NewJobDispatchDateTimeActualGMT", offer == null ? Dispatch.nowUtc() : offer.get("_Offered"))
						.add("NewJobVehicleType", offer == null ? "" : offer.getOrDefault("VehicleType", ""))
						.add("driverIsSignedOnReadyToWork", d.get("_ReadyToWork")).add("ProviderCurrentDateTimeGMT", Dispatch.nowUtc());
				return r;
			}
			case "GetJobOfferDetail":
				if (job == null || !"1".equals(job.get("_Offer"))) return Xml.result(Dispatch.FAIL, "The job offer is no longer available.");
				return Xml.ok().add(detail(job, "JobDetail")).add("ProviderCurrentDateTimeGMT", Dispatch.nowUtc())
						.add("systemEstimatedEtaMinutes", job.getOrDefault("_Eta", "10")).add("showGoogleDrivingMetrics", "false")
						.add("ShowAppleDrivingMetrics", "false");
			case "AcceptJobOfferAndGetRidePricingDetail":
			case "AcceptJobOffer2":
			case "UpdateJobEtaForJobOfferAccept":
				// the ETA call may come after the accept
				boolean blOffered = job != null && "1".equals(job.get("_Offer"));
				if (job == null || !blOffered && !q.name.startsWith("UpdateJobEta")) return Xml.result(Dispatch.FAIL, "The job offer is no longer available.");
				if (blOffered) job.put("DispatchStatus", "100");
				job.put("_Offer", "0");
				if (!q.q("etaMinutes").isEmpty()) job.put("DriverEta", q.q("etaMinutes"));
				return withDetail(job);
			case "RejectJobOffer":
				if (job == null) return Xml.result(Dispatch.FAIL, "The job offer is no longer available.");
				job.put("_Driver", "");
				job.put("_Offer", "0");
				return Xml.ok();
			case "UpdateJobStatus":
			case "UpdateJobStatus2": {
				if (!q.q("standbyJobId").isEmpty()) return standbyStatus(q, d);
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				String sStatus = q.q("newJobStatus");
				if ("109".equals(sStatus)) {
					job.put("_Driver", "");
					job.put("_Offer", "0");
				} else {
					job.put("DispatchStatus", sStatus);
				}
				return Xml.ok();
			}
			case "UpdateJobETA":
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				job.put("DriverEta", q.q("etaMinutes"));
				return Xml.ok().add(detail(job, "JobDetail"));
			case "SubmitStopBeginBlackCar":
			case "SubmitStopEndBlackCar": {
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				boolean blBegin = q.name.equals("SubmitStopBeginBlackCar");
				job.put("DispatchStatus", blBegin ? "140" : "150");
				// a begin starts the stop the driver picked (by its LocationIndex), else the first not yet begun
				Xml.El picked = q.find("stopLocation");
				Map<String, String> stop = picked == null ? null : Data.one("stop", "_ResNo", sResNo, "LocationIndex", picked.q("LocationIndex"));
				if (blBegin && stop != null && stop.getOrDefault("LocationStartTime", "").isEmpty()) {
					stop.put("LocationStartTime", Dispatch.now());
					return withDetail(job);
				}
				for (Map<String, String> s : Data.where("stop", "_ResNo", sResNo)) {
					if (blBegin && s.getOrDefault("LocationStartTime", "").isEmpty()) {
						s.put("LocationStartTime", Dispatch.now());
						break;
					}
					if (!blBegin && !s.getOrDefault("LocationStartTime", "").isEmpty() && s.getOrDefault("LocationEndTime", "").isEmpty()) {
						s.put("LocationEndTime", Dispatch.now());
						break;
					}
				}
				return withDetail(job);
			}
			case "SetRideComplete":
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				// the drop-off the driver gave at ride over: a new location, or a new zip code
				putLocation(job, "Dropoff.", q.find("DropoffLocation"));
				if (!q.q("DropoffZipCode").isEmpty()) job.put("Dropoff.ZipCode", q.q("DropoffZipCode"));
				job.put("DispatchStatus", "190");
				job.put("_Done", "1");
				job.put("_OdometerReading", q.q("odometerReading"));
				if (!q.q("DropoffZipCode").isEmpty()) job.put("Dropoff.ZipCode", q.q("DropoffZipCode"));
				job.put("DropoffDateTimeActual", Dispatch.now());
				return withDetail(job);
			case "GetRidePricingDetail":
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				return withDetail(job);
			case "UpdateRidePricing": {
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				Map<String, String> p = Data.one("pricing", "ResNo", sResNo);
				if (p == null) p = Data.add("pricing", Dispatch.map("ResNo", sResNo));
				for (Xml.El e : q.find("ResNo") == null ? q.kids : parentOf(q, "ResNo").kids) {
					if (e.text != null && !e.name.startsWith("Driver") && !e.name.startsWith("Device") && !e.name.equals("SessionToken")
							&& !e.name.equals("ProviderCode") && !e.text.trim().isEmpty() && !OWN.contains(e.name)) p.put(e.name, e.text.trim());
				}
				// the server prices the ride: its own surcharges and taxes stay, the total is the sum of the charges, still due
				double dTotal = 0;
				for (String sCharge : CHARGES) dTotal += Double.parseDouble(p.getOrDefault(sCharge, "0"));
				dTotal -= Double.parseDouble(p.getOrDefault("AccountDiscount", "0"));
				p.put("InvoiceTotal", String.format(java.util.Locale.US, "%.2f", dTotal));
				p.put("BalanceDue", p.get("InvoiceTotal"));
				job.put("RideIsPriced", "true");
				return withDetail(job);
			}
			case "SubmitSignature": {
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				// the image: version 9, "signature", canvas width and height, then the strokes (little-endian ints)
				java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(java.util.Base64.getMimeDecoder().decode(q.q("Signature"))).order(java.nio.ByteOrder.LITTLE_ENDIAN);
				if (b.remaining() < 25 || b.getInt() != 9 || !"signature".equals(new String(b.array(), 4, 9, java.nio.charset.StandardCharsets.US_ASCII)))
					return Xml.result(Dispatch.FAIL, "The signature could not be read.");
				if (b.getInt(21) == 0) return Xml.result(Dispatch.FAIL, "The signature is empty.");
				job.put("SignatureSubmitted", "true");
				job.put("PassengerDisputedCharges", String.valueOf(Boolean.parseBoolean(q.q("PassengerDisputesCharges"))));
				job.put("_EmailReceiptRequested", String.valueOf(Boolean.parseBoolean(q.q("EmailReceiptRequested"))));
				job.put("_ReceiptEmailAddress", q.q("PassengerEmailAddress"));
				return Xml.ok();
			}
			case "UpdateJobLocation": {
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				putLocation(job, "2".equals(q.q("LocationPointType")) ? "Dropoff." : "Pickup.", q.find("JobLocationPoint"));
				return Xml.ok();
			}
			case "GetJobCustomFieldPickList": {
				Xml.El r = Xml.ok();
				Xml.El list = r.kid("PickListItems");
				for (Map<String, String> i : Data.where("picklist", "_Field", q.q("JobCustomFieldInternalId"))) list.kid("JobCustomFieldPickListItem").rec(i);
				return r;
			}
			case "UpdateJobCustomFields": {
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				Xml.El items = q.find("UpdateItems");
				if (items != null) for (Xml.El item : items.kids) {
					for (Map<String, String> f : Data.where("customfield", "_ResNo", sResNo)) {
						if (f.get("InternalId").equals(item.q("InternalId"))) f.put("FieldValue", item.q("FieldValue"));
					}
				}
				return Xml.ok();
			}
			case "GetJobDocumentDetail": {
				Map<String, String> doc = Data.one("document", "_ResNo", sResNo, "InternalId", q.q("jobDocumentInternalId"));
				if (doc == null) return Xml.result(Dispatch.FAIL, "Document not found.");
				Map<String, String> content = new java.util.LinkedHashMap<>(doc);
				content.keySet().removeIf(k -> !k.matches("(htmlData|landscapeImageData|portraitImageData)\\..*"));
				return Xml.ok().rec(content);
			}
			case "GetEtaTrackingLocation": {
				Map<String, String> t = Data.one("tracking", "_Provider", sProvider, "_Driver", sDriver);
				return t == null ? Xml.result(Dispatch.FAIL, "No location to track.") : Xml.ok().rec(t);
			}
			case "ReportLocationEtaTracking":
				// kept as "reference resultCode distanceMeters durationSeconds"
				d.put("_TrackingReported", q.q("trackingReference") + " " + q.q("resultCode") + " " + q.q("distanceMeters") + " " + q.q("durationSeconds"));
				return Xml.ok();
			case "SubmitCreditCardSwipe":
				if (job == null) return Xml.result(Dispatch.FAIL, "Job " + sResNo + " not found.");
				job.put("CreditCardSwiped", "true");
				job.put("BackofficePaymentMethodCode", q.q("BackofficePaymentMethodCode"));
				String sCard = q.q("CreditCardNumber");
				if (sCard.length() >= 4) job.put("CreditCardNumberEnding", sCard.substring(sCard.length() - 4));
				return Xml.ok();
			// ---- packets ----
			case "GetPacketOfferDetail":
			case "GetPacketDetail": {
				Map<String, String> p = Data.one("packet", "_Provider", sProvider, "_Driver", sDriver, "packetId", q.q("packetId"));
				if (p == null || q.name.equals("GetPacketOfferDetail") != "1".equals(p.get("_Offer"))) return Xml.result(Dispatch.FAIL, "Packet not found.");
				return Xml.ok().add(packet(p)).add("ProviderCurrentDateTimeGMT", Dispatch.nowUtc())
						.add("NewJobDispatchDateTimeActualGMT", Dispatch.nowUtc());
			}
			case "AcceptPacketOffer":
			case "RejectPacketOffer": {
				Map<String, String> p = Data.one("packet", "_Provider", sProvider, "_Driver", sDriver, "packetId", q.q("packetId"), "_Offer", "1");
				if (p == null) return Xml.result(Dispatch.FAIL, "The packet offer is no longer available.");
				p.put("_Offer", "0");
				if (q.name.equals("RejectPacketOffer")) p.put("_Driver", "");
				else p.put("packetDispatchStatus", "100");
				return Xml.ok().add(packet(p));
			}
			case "UpdatePacketStatus": {
				Map<String, String> p = Data.one("packet", "_Provider", sProvider, "_Driver", sDriver, "packetId", q.q("packetId"));
				if (p == null) return Xml.result(Dispatch.FAIL, "Packet not found.");
				p.put("packetDispatchStatus", q.q("newPacketDispatchStatus"));
				if ("180".equals(q.q("newPacketDispatchStatus"))) p.put("_Done", "1");
				return Xml.ok().add(packet(p));
			}
			// ---- standby jobs ----
			case "GetStandbyJobDetail": {
				Map<String, String> s = Data.one("standby", "_Provider", sProvider, "_Driver", sDriver, "standbyJobId", q.q("standbyJobId"));
				if (s == null) return Xml.result(Dispatch.FAIL, "Standby job not found.");
				return Xml.ok().add(standby(s, "standbyJobDetail")).add(standby(s, "packetDetail"))
						.add("ProviderCurrentDateTimeGMT", Dispatch.nowUtc()).add("NewJobDispatchDateTimeActualGMT", Dispatch.nowUtc());
			}
			default:
				return null;
		}
	}

	/** A location element's fields (one level nested, e.g. Coordinate) into the job under the prefix. */
	static void putLocation(Map<String, String> job, String sWhere, Xml.El point) {
		if (point != null) for (Xml.El e : point.kids) {
			if (e.text != null) job.put(sWhere + e.name, e.text.trim());
			else for (Xml.El k : e.kids) if (k.text != null) job.put(sWhere + e.name + "." + k.name, k.text.trim());
		}
	}

	static Xml.El parentOf(Xml.El e, String sName) {
		for (Xml.El k : e.kids) {
			if (k.name.equals(sName)) return e;
			Xml.El p = parentOf(k, sName);
			if (p != null) return p;
		}
		return null;
	}

	static Xml.El standbyStatus(Xml.El q, Map<String, String> d) {
		Map<String, String> s = Data.one("standby", "_Provider", d.get("_Provider"), "_Driver", d.get("DriverId"), "standbyJobId", q.q("standbyJobId"));
		if (s == null) return Xml.result(Dispatch.FAIL, "Standby job not found.");
		s.put("_Offer", "0");
		if (!q.q("dispatchStatus").isEmpty()) s.put("dispatchStatus", q.q("dispatchStatus"));
		if ("180".equals(q.q("dispatchStatus"))) s.put("_Done", "1");
		return Xml.ok().add(standby(s, "standbyJobDetail")).add(standby(s, "packetDetail"));
	}

	/** The app's own status flow (General.InitializeDispatchSettingsToDefault): a status, then the statuses that may follow it. */
	static final String[] DEFAULT_FLOW = { "0,100", "100,110", "110,120", "120,130", "130,180,140,170", "140,150", "150,180,140,170", "170,180", "200,120" };

	/** The statuses that may follow a status in the provider's flow: its own status configs, else the app's default flow. */
	static List<String> next(String sProvider, String sStatus) {
		List<String> list = new ArrayList<>();
		for (Map<String, String> c : Data.where("statusconfig", "_Provider", sProvider, "dispatchStatus", sStatus)) {
			for (String sKey : new String[] { "nextDispatchStatusPrimary", "nextDispatchStatusAlternate", "nextDispatchStatus3rd", "nextDispatchStatus4th" })
				if (!"-1".equals(c.getOrDefault(sKey, "-1"))) list.add(c.get(sKey));
		}
		if (Data.where("statusconfig", "_Provider", sProvider).isEmpty()) {
			for (String sFlow : DEFAULT_FLOW) if (sFlow.startsWith(sStatus + ",")) list.addAll(Arrays.asList(sFlow.substring(sFlow.indexOf(',') + 1).split(",")));
		}
		return list;
	}

	static Xml.El standby(Map<String, String> s, String sName) {
		Xml.El e = new Xml.El(sName).rec(s);
		Xml.El actions = e.kid("possibleJobActions");
		for (String sStatus : next(s.get("_Provider"), s.get("dispatchStatus"))) actions.kid("StandbyJobAction").add("dispatchStatus", sStatus);
		return e;
	}

	static Xml.El packet(Map<String, String> p) {
		Xml.El e = new Xml.El("packetDetail").rec(p);
		Xml.El updates = e.kid("possibleStatusUpdates");
		for (String sStatus : next(p.get("_Provider"), p.get("packetDispatchStatus"))) updates.add("int", sStatus);
		Xml.El jobs = e.kid("jobSummaries");
		for (Map<String, String> j : Data.where("job", "_Packet", p.get("packetId"))) jobs.add(summary(j));
		return e;
	}
}
