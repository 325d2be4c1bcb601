/*
 * Central names for the local SQLite tables and their columns, used when building queries and
 * ContentValues so that SQL text and Java code spell them the same way. Tables lists the table
 * names. Each class nested in Columns is named after one table and holds that table's column
 * names; for example, Columns.USER.QUICK_PASSWORD is the column that signIn matches against. Every
 * value is identical to its constant's name, and changing a value changes the name that every
 * query built from it uses.
 */
package sk.zalriro.assecoandi;

public class DB {

	/**
	 * Table names passed to rawQuery, delete and insertOrThrow.
	 */
	public static class Tables {
		public static final String USER = "USER";
		public static final String DEPARTMENT = "DEPARTMENT";
		public static final String PREINVENTORY = "PREINVENTORY";
		public static final String PREINVENTORY_ITEM = "PREINVENTORY_ITEM";
		public static final String PREINVENTORY_ITEM_EAN = "PREINVENTORY_ITEM_EAN";
		public static final String GOODS = "GOODS";
		public static final String GOODS_TYPE = "GOODS_TYPE";
		public static final String GOODS_CATEGORY = "GOODS_CATEGORY";
	}

	/**
	 * Column names grouped by table; the same string such as ID or NAME appears in several groups,
	 * so pick the group that matches the table being queried.
	 */
	public static class Columns {
		public static class USER {
			public static final String ID = "ID";
			public static final String FULL_NAME = "FULL_NAME";
			public static final String USER_NAME = "USER_NAME";
			public static final String EMAIL = "EMAIL";
			public static final String QUICK_PASSWORD = "QUICK_PASSWORD";
			public static final String LANGUAGE = "LANGUAGE";
		}
		/**
		 * Read in name order to fill the department drop-down in the download screen.
		 */
		public static class DEPARTMENT {
			public static final String ID = "ID";
			public static final String NAME = "NAME";
			public static final String TYPE_NAME = "TYPE_NAME";
		}
		/**
		 * Header row of a pre-inventory; a download deletes every existing row and inserts exactly
		 * one, so after a successful download the table holds a single header.
		 */
		public static class PREINVENTORY {
			public static final String ID = "ID";
			public static final String INITIAL_DATE = "INITIAL_DATE";
			public static final String LAST_CHANGE_DATE = "LAST_CHANGE_DATE";
			public static final String ACCOUNTING_DATE = "ACCOUNTING_DATE";
			public static final String DEPARTMENT_ID = "DEPARTMENT_ID";
			public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
			public static final String STATE = "STATE";
			public static final String PRICE_TYPE_USED = "PRICE_TYPE_USED";
			public static final String USER_ID = "USER_ID";
			/**
			 * Stored as a text flag; a fresh download always writes F.
			 */
			public static final String CHANGES_EXISTS = "CHANGES_EXISTS"; // zobrazuje zmeny naplnene od zariadenia - lokalne
		}
		/**
		 * Lines of a pre-inventory linked by PREINVENTORY_ID; the quantities and the price are
		 * written as doubles, or as SQL NULL when absent.
		 */
		public static class PREINVENTORY_ITEM {
			public static final String ID = "ID";
			public static final String MEASURE_UNIT = "MEASURE_UNIT";
			public static final String PREINVENTORY_ID = "PREINVENTORY_ID";
			public static final String GOODS_ID = "GOODS_ID";
			public static final String ESTIMATED_QUANTITY = "ESTIMATED_QUANTITY";
			public static final String PHYSICAL_QUANTITY = "PHYSICAL_QUANTITY";
			public static final String PRICE = "PRICE";
		}
		/**
		 * Has no ID of its own: each row pairs one EAN code with an item through
		 * PREINVENTORY_ITEM_ID, so one item can have several codes.
		 */
		public static class PREINVENTORY_ITEM_EAN {
			public static final String PREINVENTORY_ITEM_ID = "PREINVENTORY_ITEM_ID";
			public static final String EAN = "EAN";
		}
		public static class GOODS {
			public static final String ID = "ID";
			public static final String NUMBER = "NUMBER";
			public static final String NAME = "NAME";
			public static final String GOODS_TYPE_NUMBER = "GOODS_TYPE_NUMBER";
			public static final String DELETED = "DELETED";
			public static final String GOODS_CATEGORY_ID = "GOODS_CATEGORY_ID";
			public static final String TYPE = "TYPE";
		}
		public static class GOODS_TYPE {
			public static final String ID = "ID";
			public static final String NUMBER = "NUMBER";
			public static final String NAME = "NAME";
			public static final String GOODS_CATEGORY_ID = "GOODS_CATEGORY_ID";
			public static final String FILTER_SELECTED = "FILTER_SELECTED";
		}
		public static class GOODS_CATEGORY {
			public static final String ID = "ID";
			public static final String NAME = "NAME";
			public static final String FILTER_SELECTED = "FILTER_SELECTED";
		}	
	}
}
