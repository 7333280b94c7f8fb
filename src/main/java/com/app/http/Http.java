/*
 * Holds the string constants used to talk to the server, grouped by role. Action holds endpoint
 * path segments, PostParams the form field names sent in requests, Page the base address and paths
 * built from it, and Json the keys read from replies. Each value is sent or looked up exactly as
 * written, so it must match the server character for character.
 */
package com.app.http;

public class Http {
	/**
	 * Each segment ends in a slash, and the value can differ from the field name: for example,
	 * FindMember is TreeInfo/ and Login is MobileActLogin/.
	 */
	public static class Action {		
		public final static String RegMember = "reg_member/";
		public final static String UpdateMember = "UpdateMember/";
		public final static String FindMember = "TreeInfo/";
		public final static String UploadImage = "UploadImage/";
		public final static String FetchTransaction = "TransactionList/";
		public final static String FetchBonus = "TransactionBonusList/";
		public final static String Login = "MobileActLogin/";
	}
	
	public static class PostParams {
		public final static String ImageName = "image_name";
		public final static String ImageFile = "image";
		public final static String Password = "password";
		
		/**
		 * UpdateAddress and RegAlamat share the value alamat, so both name the same form field.
		 */
		public final static String UpdateName = "nama";
		public final static String UpdateAddress = "alamat";
		public final static String RootRekeningId = "root_rek_id";
		
		public final static String RegJenisId = "jenis_id";
		public final static String RegNoId = "no_id";
		public final static String RegTglLahir = "tgl_lahir";
		public final static String RegAlamat = "alamat";
		public final static String RegKota = "kota";
		public final static String RegIbuKandung = "ibu_kandung";
		public final static String RegMemberName = "member_name";
		public final static String RegRekeningId = "rekening_id";
		public final static String RegRekUpline = "rek_upline";
		public final static String RegRekSponsor = "rek_sponsor";
		public final static String RegMemberPosition = "member_position";
		public final static String RegSaldoMin = "saldo_min";
		
		public final static String RowTransactionLimit = "limit";
		public final static String RowTransactionOffset = "offset";
		
		public final static String RekeningId = "rek_id";
	}
	
	public static class Page {
		public final static String BaseDir = "http://portal.example/";
		
		public final static String ImagePath = "uploads/";
		/**
		 * Home is BaseDir followed by mobile/. Both are compile-time constants, so classes that
		 * use them compile in the values, and a change to BaseDir needs those classes rebuilt.
		 */
		public final static String Home = BaseDir + "mobile/";
	}
	
	public static class Json {		
		/**
		 * Unlike the other groups, these fields are not final, so any code can reassign a key at
		 * runtime. Members and DataTrans both start as member.
		 */
		public static String Members = "member";
		
		public static String DataTrans = "member";
		public static String RekId = "RekeningId";
		public static String Name = "Name";
		public static String Address = "Address";
		public static String RekInduk = "RekInduk";
		public static String RekUpLine = "RekUpline";
		public static String UplineName = "UplineName";
		public static String RekSponsor = "RekSponsor";
		public static String SponsorName = "SponsorName";
		public static String JoinDate = "JoinDate";
		public static String LeftDownLine = "LeftDownLine";
		/**
		 * The key text, not the field name, is what gets looked up; here the text is RigtDownLine,
		 * and TotalTransaction likewise holds TotalTranscation.
		 */
		public static String RightDownline = "RigtDownLine";
		public static String OwnTransaction = "OwnTransaction";
		public static String CumulativeScore = "CumulativeScore";
		public static String TotalTransaction = "TotalTranscation";
		public static String BonusTotal = "BonusTotal";
		public static String PhotoFileName = "PhotoFileName";
		public static String MemberType = "MemberType";
		public static String MemberPosition = "Position";
		
		public static String ListTransactionID = "trans_id";
		public static String ListDescription = "deskripsi";
		public static String ListTotalTrans = "total_trans";
		public static String ListDateTrans = "tgl_trans_str";
		
		public static String BonusAmount = "amount";
		public static String BonusStatus = "has_transfered";
		public static String BonusLeftRemaining = "left_remains";
		public static String BonusRightRemaining = "right_remains";
		public static String BonusDateTrans = "tgl_trans_bonus";
		public static String BonusTotalBonus = "total_bonus";
		
		public static String ResponseCode = "response_code";
		public static String ResponseMessage = "response_message";
	}

}
