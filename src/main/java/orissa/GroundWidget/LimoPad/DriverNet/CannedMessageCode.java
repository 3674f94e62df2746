/*
 * One canned message entry: a code string, a description and three Boolean flags, on top of
 * MethodResultBase. It is filled either field by field or all at once through the five-argument
 * constructor.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class CannedMessageCode extends MethodResultBase implements  Serializable 
{
	public static class Property 
	{ 
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";

		public static final String DriverNetCode = "DriverNetCode"; 
		public static final String Description = "Description"; 
		public static final String ExtraInputRequired = "ExtraInputRequired"; 
		public static final String ExtraInputPossible = "ExtraInputPossible";
		public static final String CanUseForReplies = "CanUseForReplies"; 
	}
	
	/**
	 * Variables is an inner, non-static class, but NoShow is a compile-time constant, so it is
	 * read as CannedMessageCode.Variables.NoShow without any instance.
	 */
	public class Variables 
	{ 
		public static final int NoShow = 101;
	}
	
	private static final long serialVersionUID = -7931641333045210569L;
	
	public String DriverNetCode;
	public String Description;
	/**
	 * These are boxed Booleans, so each flag may be null when it was not supplied, and unboxing a
	 * null one throws NullPointerException.
	 */
	public Boolean ExtraInputRequired;
	public Boolean ExtraInputPossible;
	public Boolean CanUseForReplies;
	
	
	public CannedMessageCode() { }

	public CannedMessageCode(String DriverNetCode, String Description, Boolean ExtraInputRequired, Boolean ExtraInputPossible, Boolean CanUseForReplies)
	{
		this.DriverNetCode = DriverNetCode;
		this.Description = Description;
		this.ExtraInputRequired = ExtraInputRequired;
		this.ExtraInputPossible = ExtraInputPossible;
		this.CanUseForReplies = CanUseForReplies;
	}

}
