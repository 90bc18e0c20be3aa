/*
 * Stores and queries vehicle emission measurements in a local SQLite database with two tables:
 * opacity-meter readings in MEDIDAS and gas-analyzer readings in MEDIDAS_ANALIZADOR. Its
 * column-name constants are also what DbHelper uses to build those tables. A caller creates the
 * adapter with a Context and must call open() before any other instance method, because open()
 * fills the database field from the DbHelper singleton, then calls close() when done. Insert,
 * update and delete turn a model object into ContentValues with that model's own method and match
 * rows by the text id column, not by _id. The get methods build SELECT text from table and column
 * names, binding some values as ? arguments and splicing others into the SQL, and hand back a
 * Cursor that the caller reads and closes.
 */
package com.selroNia.appemisionesca.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.selroNia.appemisionesca.Modelo.MedidaAnalizador;
import com.selroNia.appemisionesca.Modelo.MedidaOpacimetro;

import java.io.File;

public class DatabaseAdapter {
	/**
	 * Obtained in open() from DbHelper.getInstance, so every adapter shares the same helper.
	 */
	private DbHelper dbHelper;
	/**
	 * Null until open() runs; every insert, update, delete and query dereferences it.
	 */
	private SQLiteDatabase database;
	private Context context;
	
	private static final String LOGTAG = "DataAdapter logtag";
    
    /*****************************************************************************************
    NOMBRES DE LAS TABLAS y de las columnas de su respectivo Objeto 
	 ********************************************************************************************/
	//KEYS row_number
    public static final String KEY_ID_INTERNO_GENERAL = BaseColumns._ID; 
	
	//KEYS MEDIDAS ANALIZADOR
	public static final String TABLE_MEDIDAS_ANALIZADOR = "MEDIDAS_ANALIZADOR";
	//columnas de la medida
	public static final String KEY_ID_MEDIDA_ANALIZADOR = "id_medida_analizador";
	/**
	 * Idle-speed (ralenti) readings; DbHelper creates every one of these columns as text, so
	 * numbers come back as strings.
	 */
	public static final String KEY_CO_RALENTI = "co_ralenti";
	public static final String KEY_LAMBDA_RALENTI = "lambda_ralenti";
	public static final String KEY_HC_RALENTI = "hc_ralenti";
	public static final String KEY_O2_RALENTI = "o2_ralenti";
	public static final String KEY_CO2_RALENTI = "co2_ralenti";
	public static final String KEY_CO_CORREC_RALENTI = "co_correc_ralenti";
	public static final String KEY_NOX_RALENTI = "nox_ralenti";
	public static final String KEY_RPM_RALENTI = "rpm_ralenti";
	public static final String KEY_T_RALENTI = "t_ralenti";
	
	/**
	 * Accelerated-speed counterparts of the ralenti columns, in the same order.
	 */
	public static final String KEY_CO_ACELERADO = "co_acelerado";
	public static final String KEY_LAMBDA_ACELERADO = "lambda_acelerado";
	public static final String KEY_HC_ACELERADO = "hc_acelerado";
	public static final String KEY_O2_ACELERADO = "o2_acelerado";
	public static final String KEY_CO2_ACELERADO = "co2_acelerado";
	public static final String KEY_CO_CORREC_ACELERADO = "co_correc_acelerado";
	public static final String KEY_NOX_ACELERADO = "nox_acelerado";
	public static final String KEY_RPM_ACELERADO = "rpm_acelerado";
	public static final String KEY_T_ACELERADO = "t_acelerado";
	
	/**
	 * Vehicle data in the analyzer table has no suffix, while the opacity table uses the _vehiculo
	 * names below, so a query must use the constants that belong to its table.
	 */
	public static final String KEY_MATRICULA = "matricula";
	public static final String KEY_CLIENTE = "cliente";
	public static final String KEY_MODELO = "modelo";
	public static final String KEY_KM = "km";
	public static final String KEY_FECHA = "fecha";
	/**
	 * Same text as KEY_TIPO_VEHICULO, so both tables have a column called tipo_vehiculo.
	 */
	public static final String KEY_TIPO_VEHICULO_ANALIZADOR = "tipo_vehiculo";
	
	//KEYS MEDIDAS OPACIMETRO
	public static final String TABLE_MEDIDAS = "MEDIDAS";
	//columnas de la medida
	public static final String KEY_ID_MEDIDA_OPACIMETRO = "id_medida_opacimetro";
	/**
	 * Vehicle columns of the opacity table; these differ from the analyzer names above, e.g.
	 * matricula_vehiculo versus matricula.
	 */
	public static final String KEY_MATRICULA_VEHICULO = "matricula_vehiculo";
	public static final String KEY_CLIENTE_VEHICULO = "cliente_vehiculo";
	public static final String KEY_KM_VEHICULO = "km_vehiculo";
	public static final String KEY_MODELO_VEHICULO = "modelo_vehiculo";
	public static final String KEY_RESULTADO_MEDIDA = "resultado_medida";
	public static final String KEY_VALOR_CONTROL = "valor_control";
	public static final String KEY_LIMITE_K = "k_limite";
	public static final String KEY_TIPO_VEHICULO = "tipo_vehiculo";
	public static final String KEY_FECHA_MEDIDA = "fecha_medida";
	/**
	 * Eight separate K readings per opacity measurement, medida_k_1 through medida_k_8.
	 */
	public static final String KEY_MEDIDA_K_1 = "medida_k_1";
	public static final String KEY_MEDIDA_K_2 = "medida_k_2";
	public static final String KEY_MEDIDA_K_3 = "medida_k_3";
	public static final String KEY_MEDIDA_K_4 = "medida_k_4";
	public static final String KEY_MEDIDA_K_5 = "medida_k_5";
	public static final String KEY_MEDIDA_K_6 = "medida_k_6";
	public static final String KEY_MEDIDA_K_7 = "medida_k_7";
	public static final String KEY_MEDIDA_K_8 = "medida_k_8";
		
	//el parametro dbName no se usa: siempre se comprueba la BBDD de DbHelper
	public static boolean doesDatabaseExist(Context context, String dbName) {
	        // The literal must match DbHelper.DATABASE_NAME; getDatabasePath resolves it inside
	        // the app's databases directory, so this is false until the first open() has created
	        // the file.
	        File dbFile = context.getDatabasePath("AppEmisionesCA.db");
	        return dbFile.exists();
	}
    
    /**
     * Only keeps the context; no database work happens until open().
     */
    public DatabaseAdapter(Context context) {
		this.context = context;
    }
    
	//apertura de la BBDD
	public DatabaseAdapter open() throws SQLException {
		//ALMACENANDO EN LA VARIABLE DATABASE LA BBDD ONBJETADA
		dbHelper = DbHelper.getInstance(context);
		// On the first call this creates the file and runs DbHelper.onCreate, or runs onUpgrade if
		// the stored version is lower; returning this allows new DatabaseAdapter(ctx).open().
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	//funcion para cerrar la BBDD
	public void close() {
		// The guard makes close() harmless before open(); the handle came from the shared helper,
		// so later opens obtain it again through getWritableDatabase.
		if ( database != null ) {
			database.close();
		}
	}
	
	//funcion para grabar medidas opacimetro en la BBDD
    //funcion para grabar una medida, creando sus ContentValues a partir de un objeto Medida, para luego insertar sus valores en la BD
	public void insertMedidas( MedidaOpacimetro medida ) {
        // Creamos un nuevo registro a partir de un objeto Mi_Medida
    	ContentValues newValues = medida.createContentValuesMedidaOpacimetro( medida );
		// Insertamos el registro en la base de datos.
		try{
			// The row id returned by insert is discarded, so callers get no indication of whether
			// the row was written.
			this.database.insert( DatabaseAdapter.TABLE_MEDIDAS, null, newValues );
		} catch (android.database.SQLException e) {
			e.printStackTrace();
    	}    	
    }

	//funcion actualizar una medida
	public void updateMedidas( MedidaOpacimetro medida ) {
        // Creamos un nuevo registro a partir de un objeto
    	ContentValues newValues = medida.createContentValuesMedidaOpacimetro( medida );
        // Actualizamos el registro en la base de datos.
		this.database.update(DatabaseAdapter.TABLE_MEDIDAS, newValues, DatabaseAdapter.KEY_ID_MEDIDA_OPACIMETRO + "=?", new String[]{medida.getId_medida_opacimetro()} );
    }
	
    //funcion para eliminar una medida
    public void deleteMedidas(MedidaOpacimetro medida) {
    	String where = KEY_ID_MEDIDA_OPACIMETRO + " LIKE ?";
    	// LIKE with no wildcard in the argument matches the whole value and ignores ASCII case, so
    	// id "ab1" also deletes a row with id "AB1"; a % or _ inside an id acts as a wildcard.
    	this.database.delete(TABLE_MEDIDAS, where , new String[]{String.valueOf(medida.getId_medida_opacimetro())});
    }
	
	//funcion para grabar medidas analizador en la BBDD
    //funcion para grabar una medida, creando sus ContentValues a partir de un objeto Medida, para luego insertar sus valores en la BD
	public void insertMedidasAnalizador( MedidaAnalizador medida ) {
        // Creamos un nuevo registro a partir de un objeto Mi_Medida
    	ContentValues newValues = medida.createContentValuesMedidaAnalizador( medida );
		// Insertamos el registro en la base de datos.
		try{
			// Same flow as insertMedidas, but for the analyzer table and its own ContentValues
			// builder.
			this.database.insert( DatabaseAdapter.TABLE_MEDIDAS_ANALIZADOR, null, newValues );
		} catch (android.database.SQLException e) {
			e.printStackTrace();
    	}    	
    }

	//funcion actualizar una medida
	public void updateMedidasAnalizador( MedidaAnalizador medida ) {
        // Creamos un nuevo registro a partir de un objeto
    	ContentValues newValues = medida.createContentValuesMedidaAnalizador( medida );
        // Actualizamos el registro en la base de datos.
		this.database.update(DatabaseAdapter.TABLE_MEDIDAS_ANALIZADOR, newValues, DatabaseAdapter.KEY_ID_MEDIDA_ANALIZADOR + "=?", new String[]{medida.getId_medida_analizador()} );
    }
	
	//funcion para eliminar una medida
    public void deleteMedidasAnalizador( MedidaAnalizador medida ) {
    	String where = KEY_ID_MEDIDA_ANALIZADOR + " LIKE ?";
    	// Same LIKE matching as deleteMedidas: the whole value, ASCII case ignored, with % or _ in
    	// an id treated as wildcards.
    	this.database.delete(TABLE_MEDIDAS_ANALIZADOR, where , new String[]{String.valueOf(medida.getId_medida_analizador())});
    }
    
    /**
     * The table name is concatenated, so it must be a real table such as TABLE_MEDIDAS; the
     * returned Cursor stays open until the caller closes it.
     */
    public Cursor getAll(String table) throws SQLException {//SELECT *
    	Log.d(LOGTAG, "consultando todos los datos de la BD-- getall");
    	String sql = "SELECT * from "  + table;
		
		Cursor mCursor = database.rawQuery(sql, null);
		return mCursor;
    }
    
    //funcion propia que cuenta las entradas de una tabla
    public long getCount(String table) throws SQLException {
    	Log.d(LOGTAG, "consultando todos los datos de la BD-- getall");
		// Runs a COUNT(*) without building a cursor; an empty table gives 0.
		long count = DatabaseUtils.queryNumEntries(database, table);
		return count;
    }
    
    /**
     * KEY_LABEL_ASC is a column name; text columns sort with SQLite's default binary collation, so
     * uppercase letters sort before lowercase.
     */
    public Cursor getAllAlfabetiko(String table, String KEY_LABEL_ASC) throws SQLException {//SELECT *
    	Log.d(LOGTAG, "consultando todos los datos de la BD--getAll alfabetico");
    	String sql = "SELECT * from "  + table + " ORDER BY " + KEY_LABEL_ASC + " ASC"; 
		
		Cursor mCursor = database.rawQuery(sql, null);
		return mCursor;
    }
	
	//funcion para obtener todas las entradas menos con las que empiezan por Like
	public Cursor getAllExceptBeginLike(String table, String KEY_AUXILIAR_SEARCH, String string_search) throws SQLException {
		// The bound pattern is string_search + "%", e.g. "AB" excludes "AB12" but keeps "XAB";
		// rows where the column is NULL are dropped too, because NULL NOT LIKE gives NULL.
		Log.d(LOGTAG, "consultando todos los datos de la BD--getAllExceptBeginLike" );
		return database.rawQuery(
				"SELECT * from " + table + " WHERE " + KEY_AUXILIAR_SEARCH + " NOT LIKE ?" , new String[]{string_search + "%"});		
	}
    
    /**
     * item is pasted in as the whole ORDER BY clause, so it can carry several columns or a
     * direction, e.g. "fecha DESC".
     */
    public Cursor getAllOrderBy(String table, String item) throws SQLException {//SELECT *
    	Log.d(LOGTAG, "consultando todos los datos de la BD--getAllOrderBy");
    	String sql = "SELECT * from "  + table + " ORDER BY " + item; 
		
		Cursor mCursor = database.rawQuery(sql, null);
		return mCursor;
    }
    
    //select where 
    public Cursor getWhereInt(String table, String campo, int int_search) {
    	// The int becomes a literal, e.g. campo "km" and 5 give "where km=5"; km has text
    	// affinity, so SQLite compares against '5' and a row holding "05" does not match.
    	Log.d(LOGTAG, "consultando todos los datos de la BD con where int");
    	//Echo consult
		String sql = "SELECT * from " + table + " where " + campo +"=" + int_search; 
		Cursor mCursor = database.rawQuery(sql, null);
		
		return mCursor;
	}
    
  //select where con 2 integer
    public Cursor getWhere2Int(String table, String campo1, int int1_search, String campo2, int int2_search) {
    	// Both conditions are joined with AND, each built the same way as in getWhereInt.
    	Log.d(LOGTAG, "consultando todos los datos de la BD con 2 where int");
    	//Echo consult
		String sql = "SELECT * from " + table + " where " + campo1 +"=" + int1_search + " AND "+ campo2 +"=" + int2_search;
		Cursor mCursor = database.rawQuery(sql, null);
		
		return mCursor;
	}
    
    public Cursor getWhereLike(String table, String what, String any) throws SQLException {//SELECT *
    	// Doubling quotes lets the value sit inside the quoted literal, e.g. O'Neil becomes
    	// O''Neil.
    	any = any.replace("'", "''");
    	// The % on both sides makes this a contains match anywhere in the column.
    	String sql = "SELECT * from " + " " + table + " WHERE {what} LIKE '%{the_string}%'";
    	    // {what} is replaced before {the_string}, so search text that contains "{what}" stays
    	    // as written.
    	    sql = sql.replace("{what}", what);
    	    sql = sql.replace("{the_string}", any);
        return database.rawQuery(sql, null);
    }
    
    /**
     * string_search is bound with no wildcards, so that column must match whole (ASCII case
     * ignored); only string_search_etc is spliced into the SQL text, which is why only it is
     * escaped.
     */
    public Cursor getWhereIntAndLikeAndLikeExact(String table, String int_string, int int_seach, String like_string, String string_search, String like_string_etc, String string_search_etc) throws SQLException {
    	string_search_etc = string_search_etc.replace("'", "''");
		// The replace chain strips accents only from lowercase vowels in the column, not from the
		// search text: "camion" finds "camión", but "camión" does not find "camion".
		Log.d(LOGTAG, "consultando una datos de la BD con where like palabra "+ string_search_etc);
		//la ultima comparacion ignora las tildes de la columna
		return database.rawQuery(
				"SELECT * from " + " " + table + " WHERE " + int_string + "=" + int_seach + " AND " + like_string + " LIKE ? AND replace(replace(replace(replace(replace("+ like_string_etc + ",'á','a'),'é','e'),'í','i'),'ó','o'),'ú','u') LIKE '%" + string_search_etc + "%'"
				, new String[]{String.valueOf(string_search)});			    	
    }
	
	/**
	 * Uses = instead of LIKE, so unlike the LIKE methods the match is case-sensitive.
	 */
	public Cursor getWhereLikeExact(String table, String KEY_LABEL_AUXILIAR_SEARCH, String string_search) throws SQLException {
		string_search = string_search.replace("'", "''");
		Log.d(LOGTAG, "consultando una datos de la BD con where like palabra "+ string_search);
		return database.rawQuery(
			"SELECT * from " + " " + table + " WHERE " + KEY_LABEL_AUXILIAR_SEARCH + " ='" + string_search + "'"
			, null);			
	}	
	
	/**
	 * Both values are escaped and spliced, and both columns must be exactly equal.
	 */
	public Cursor getWhere2LikeExact(String table, String campo1, String valor1, String campo2, String valor2) throws SQLException {
		valor1 = valor1.replace("'", "''");
		valor2 = valor2.replace("'", "''");
		Log.d(LOGTAG, "consultando una datos de la BD con where like  "+ valor1 +" y "+valor2);
		return database.rawQuery(
			"SELECT * from " + " " + table + " WHERE " + campo1 + "='" + valor1 + "' AND " + campo2 + "='" + valor2 + "'"
			, null);
	}
	
	/**
	 * distinct is pasted as the select list, e.g. "matricula" returns each plate once, with NULL
	 * as one row if present.
	 */
	public Cursor getDistinct(String table, String distinct) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
			"SELECT DISTINCT " + distinct + " FROM "  + table
			, null);
	}
	
	/**
	 * order_by is pasted in and always sorted descending.
	 */
	public Cursor getDistinctOrderByDesc(String table, String distinct, String order_by) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
			"SELECT DISTINCT " + distinct + " FROM "  + table + " ORDER BY " + order_by + " DESC"
			, null);
	}
	
	/**
	 * key is bound wrapped in %, so this is a contains match that ignores ASCII case.
	 */
	public Cursor getWhereDistinct(String table, String distinct, String column, String key) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
			"SELECT DISTINCT " + distinct + " FROM "  + table + " WHERE " + column + " LIKE ?"
			, new String[]{"%" + key + "%"});
	}
	
	//select where int y like
	public Cursor getWhereIntAndLike(String table, String int_string, int int_seach, String like_string, String string_search) throws SQLException {
		// Integer equality plus a contains match on the bound string.
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
				"SELECT * " + 
				" FROM " + table + 
				" WHERE " + int_string + " = " + int_seach + 
				" AND " + like_string + " LIKE ?"
				, new String[]{"%" + string_search + "%"});
	}
	
	//select where int y not like
	public Cursor getWhereIntAndNotLike(String table, String int_string, int int_seach, String like_string, String string_search) throws SQLException {
		// The IS NULL branch keeps rows whose column is empty, which NOT LIKE alone would drop.
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
				"SELECT * " + 
				" FROM " + table + 
				" WHERE " + int_string + " = " + int_seach + 
				" AND ( " + like_string + " NOT LIKE ? OR " + like_string + " is null)" 
				, new String[]{"%" + string_search + "%"});
	}
	
	//select where int y not in (int_seach2 es una lista separada por comas)
	public Cursor getWhereIntAndIntNotIn(String table, String int_string1, int int_seach1, String int_string2, String int_seach2) throws SQLException {
		// int_seach2 is spliced raw inside the parentheses, e.g. "3,5,7" gives "not in ( 3,5,7)",
		// so it must already be a valid comma-separated list.
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		return database.rawQuery(
				"SELECT * " + 
				" FROM " + table + 
				" WHERE " + int_string1 + " = " + int_seach1 + 
				" AND " + int_string2 + " not in ( " + int_seach2 + ")" 
				, null);
	}
	
	/**
	 * Only the string is escaped; the second condition is case-sensitive equality.
	 */
	public Cursor getWhereIntAndLikeExact(String table, String int_string, int int_seach, String like_string, String string_search) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con where like");
		string_search = string_search.replace("'", "''");
        return database.rawQuery(
                "SELECT * " + 
				" FROM " + table + 
				" WHERE " + int_string + " = " + int_seach + 
				" AND " + like_string + " = '" + string_search + "'"
                , null);
	}

	/**
	 * Both bound values are wrapped in %, so each column only needs to contain its search text.
	 */
	public Cursor getWhere2LikeAndInt(String table, String int_string, int int_seach, String like_string, String string_search, String like_string2, String string_search2) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con doble where y like");
		return database.rawQuery(
				"SELECT * " +
				" FROM " + table + 
				" WHERE " + int_string + " = " + int_seach + 
				" AND " + like_string + " LIKE (?) AND " + like_string2 +" LIKE (?)"
				, new String[]{"%" + string_search + "%", "%" + string_search2 + "%"});
	}
	
	
	/**
	 * The values are bound unchanged, so each LIKE matches the whole value (ASCII case ignored)
	 * unless the caller supplies % itself; String.valueOf turns a null argument into the text
	 * "null".
	 */
	public Cursor getWhere2LikeExactAndInt(String table, String int_string, int int_seach, String like_string, String string_search, String like_string2, String string_search2) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con doble where y like");
		return database.rawQuery(
				"SELECT * " +
						" FROM " + table + 
						" WHERE " + int_string + " = " + int_seach + 
						" AND " + like_string + " LIKE (?) AND " + like_string2 + " LIKE (?)"
						, new String[]{String.valueOf(string_search), String.valueOf(string_search2)});
}
	
	/**
	 * Two integer equalities and one contains match, all joined with AND.
	 */
	public Cursor getWhere2IntAndLike(String table, String int_string, int int_seach, String int_string_2, int int_seach_2, String like_string, String string_search) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con doble where y like");
		return database.rawQuery(
		"SELECT * " +
		" FROM " + table + 
		" WHERE " + int_string + " = " + int_seach + 
		" AND " + int_string_2 + " = " + int_seach_2 + 
		" AND " + like_string + " LIKE (?)"
				, new String[]{"%" + string_search + "%"});  
	}
	
	//consult rawQuery
	public Cursor getDatosCursor(String consulta) throws SQLException {
		Log.d(LOGTAG, "consultando una datos de la BD con doble where y like");
		// The statement runs exactly as given, with no bound arguments.
		return database.rawQuery(consulta, null);
	}
	//consult rawQuery x1p
	public Cursor getDatosCursor1p(String consulta, String palabra) throws SQLException {
		Log.d(LOGTAG, "get datos cursor con 1 parametro");
		String nClave = "xPalabraASustituir";
		// Every occurrence of the marker is replaced without escaping, e.g. "... WHERE
		// matricula='xPalabraASustituir'" with "1234ABC" becomes "... WHERE matricula='1234ABC'".
		consulta = consulta.replace(nClave, palabra);
		return database.rawQuery(consulta, null);
	}
}
