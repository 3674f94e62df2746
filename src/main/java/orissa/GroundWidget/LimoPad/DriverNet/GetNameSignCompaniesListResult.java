/*
 * Holds the reply carrying the list of NameSignCompany entries, alongside the result code and
 * description keys named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetNameSignCompaniesListResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";  
		public static final String NameSignCompanies = "NameSignCompanies";  
		
	}

	private static final long serialVersionUID = 2344325481714257199L;

	public List<NameSignCompany> NameSignCompanies;
}
