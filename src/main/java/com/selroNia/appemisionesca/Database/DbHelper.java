/*
 * Defines the schema of the two measurement tables and manages the app's database file through
 * SQLiteOpenHelper, building the CREATE statements from DatabaseAdapter's column constants.
 * getInstance hands out one instance per process, and DatabaseAdapter.open() asks it for a
 * writable database. The framework then runs onCreate the first time the file is made, or
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Each table has an
 * autoincrement _id key, and every measurement column is text.
 */
package com.selroNia.appemisionesca.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbHelper extends SQLiteOpenHelper {

    // versión de la base de datos DB_VERSION
    private static final int DATABASE_VERSION = 1;
	/**
	 * Created lazily by getInstance; synchronized ensures that concurrent first calls build only
	 * one instance.
	 */
	private static DbHelper sInstance;
	
    /**
     * Must stay equal to the literal that DatabaseAdapter.doesDatabaseExist checks.
     */
    private static final String DATABASE_NAME = "AppEmisionesCA.db";

	//TABLA MEDIDAS_ANALIZADOR
	protected static final String MEDIDAS_ANALIZADOR_CREATE = "create table " + DatabaseAdapter.TABLE_MEDIDAS_ANALIZADOR + " (" 
	+ BaseColumns._ID + " integer primary key autoincrement,"
	+ DatabaseAdapter.KEY_ID_MEDIDA_ANALIZADOR + " text," 

	//columnas de la medida
	+ DatabaseAdapter.KEY_CO_RALENTI + " text,"
	+ DatabaseAdapter.KEY_LAMBDA_RALENTI + " text,"
	+ DatabaseAdapter.KEY_HC_RALENTI + " text,"
	+ DatabaseAdapter.KEY_O2_RALENTI + " text,"
	+ DatabaseAdapter.KEY_CO2_RALENTI + " text,"
	+ DatabaseAdapter.KEY_CO_CORREC_RALENTI + " text,"
	+ DatabaseAdapter.KEY_NOX_RALENTI + " text,"
	+ DatabaseAdapter.KEY_RPM_RALENTI + " text,"
	+ DatabaseAdapter.KEY_T_RALENTI + " text,"
	
	+ DatabaseAdapter.KEY_CO_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_LAMBDA_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_HC_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_O2_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_CO2_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_CO_CORREC_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_NOX_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_RPM_ACELERADO + " text,"
	+ DatabaseAdapter.KEY_T_ACELERADO + " text,"
	
	+ DatabaseAdapter.KEY_MATRICULA + " text,"
	+ DatabaseAdapter.KEY_CLIENTE + " text,"
	+ DatabaseAdapter.KEY_MODELO + " text,"
	+ DatabaseAdapter.KEY_KM + " text,"
	+ DatabaseAdapter.KEY_FECHA + " text,"
	+ DatabaseAdapter.KEY_TIPO_VEHICULO_ANALIZADOR + " text);";
	
	
	//TABLA MEDIDAS_OPACIMETRO
	protected static final String MEDIDAS_CREATE = "create table " + DatabaseAdapter.TABLE_MEDIDAS + " (" 
	+ BaseColumns._ID + " integer primary key autoincrement,"
	+ DatabaseAdapter.KEY_ID_MEDIDA_OPACIMETRO + " text," 

	//columnas de la medida
	+ DatabaseAdapter.KEY_MATRICULA_VEHICULO + " text,"
	+ DatabaseAdapter.KEY_CLIENTE_VEHICULO + " text,"
	+ DatabaseAdapter.KEY_KM_VEHICULO + " text,"
	+ DatabaseAdapter.KEY_MODELO_VEHICULO + " text,"
	+ DatabaseAdapter.KEY_RESULTADO_MEDIDA + " text,"
	+ DatabaseAdapter.KEY_VALOR_CONTROL + " text,"
	+ DatabaseAdapter.KEY_LIMITE_K + " text,"
	+ DatabaseAdapter.KEY_TIPO_VEHICULO + " text,"
	+ DatabaseAdapter.KEY_FECHA_MEDIDA + " text,"
	
	+ DatabaseAdapter.KEY_MEDIDA_K_1 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_2 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_3 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_4 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_5 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_6 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_7 + " text,"
	+ DatabaseAdapter.KEY_MEDIDA_K_8 + " text);";
	
    /**
     * Passing null as the factory gives default cursors; calling this constructor directly makes a
     * second helper outside the singleton.
     */
    public DbHelper( Context apctx ) {
        super( apctx, DATABASE_NAME, null, DATABASE_VERSION );
    }
    
    /**
     * singleton pattern
     */
    public static synchronized DbHelper getInstance(Context appcontext) {
        if (sInstance == null) {
            // Keeps the application context, so the long-lived singleton does not hold on to the
            // Activity that first called it.
            sInstance = new DbHelper(appcontext.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Se ejecuta al crear la base de datos: crea las tablas
     */
    @Override
    public void onCreate( SQLiteDatabase db ) {
    	// Runs only when the file is first created, so an existing install does not get new tables
    	// from this method.
    	db.execSQL(MEDIDAS_CREATE);
    	db.execSQL(MEDIDAS_ANALIZADOR_CREATE);
       }
    
    /**
     * upgrade
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {    	
    	//IMPORTANTE: ALTER table tablita alter column colu char(20)      SI ALGUN DIA NOS HACE FALTA CAMBIAR DE TIPO de DATO LA COLUMNA KE ESTA EN LA TABLA 
        if (oldVersion == 1){//varios if si se pasa por distintas versiones
        	// Upgrading from version 1 drops MEDIDAS with all its rows and recreates it from
        	// MEDIDAS_CREATE; MEDIDAS_ANALIZADOR is left as it is. Since DATABASE_VERSION is still
        	// 1, this runs only after that constant is raised.
        	db.execSQL("DROP TABLE " + DatabaseAdapter.TABLE_MEDIDAS);
        	db.execSQL(MEDIDAS_CREATE);
        }
    }
}
