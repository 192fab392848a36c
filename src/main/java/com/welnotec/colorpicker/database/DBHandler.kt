/*
 * Stores picked colors in a single SQLite table whose columns are an autoincrement ID, then R, G,
 * B and a Type integer. addColor first asks duplicateColorId for an identical row of the same type
 * and deletes it, so adding a color again gives it a new, higher ID. getColors sorts on that ID in
 * descending order, which puts the most recently added colors first. Every data method opens
 * writableDatabase and closes it before returning. A schema upgrade drops and recreates the table,
 * losing all stored colors.
 */
package com.welnotec.colorpicker.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.welnotec.colorpicker.model.ColorModel

import java.util.ArrayList

class DBHandler(context: Context) :
    SQLiteOpenHelper(context, "ColorPicker123.db", null, 1) {
    private val TABLE_NAME = "Colors"
    private val ID = "ID"
    private val R = "R"
    private val G = "G"
    private val B = "B"
    private val TYPE = "Type"

    override fun onCreate(db: SQLiteDatabase) {
        // Column order is relied on: getColors and duplicateColorId read by index, with 0 as ID
        // and 1 to 4 as R, G, B and Type, matching the ColorModel constructor order.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + R + " INTEGER," + G + " INTEGER," + B + " INTEGER," + TYPE + " INTEGER )")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // All rows are discarded on upgrade; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun addColor(colorModel: ColorModel) {
        // An identical color of the same type is removed first, so it is stored only once
        val duplicateColorId = duplicateColorId(colorModel)
        // -1 means no identical row exists of the same type.
        if (duplicateColorId != -1) {
            deleteColor(duplicateColorId)
        }
        val db = writableDatabase
        val contentValues = ContentValues().apply {
            put(R, colorModel.r)
            put(G, colorModel.g)
            put(B, colorModel.b)
            put(TYPE, colorModel.type)
        }
        // The insert receives a fresh autoincrement ID, so a re-added color moves to the top of
        // getColors.
        db.insert(TABLE_NAME, null, contentValues)
        db.close()
    }

    private fun duplicateColorId(colorModel: ColorModel): Int {
        val db = writableDatabase
        val cursor = db.rawQuery(
            "SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = " + colorModel.type + " AND " + R + " = " + colorModel.r + " AND " + G + " = " + colorModel.g + " AND " + B + " = " + colorModel.b, arrayOf()
        )
        // Stays -1 when nothing matches; if several rows matched, only the first one's ID is
        // returned.
        var id = -1
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0)
        }
        cursor.close()
        db.close()
        return id
    }

    /**
     * Rows are matched by id, so a model without a stored ID updates nothing.
     */
    fun updateColor(colorModel: ColorModel) {
        val db = writableDatabase
        val contentValues = ContentValues().apply {
            put(R, colorModel.r)
            put(G, colorModel.g)
            put(B, colorModel.b)
            put(TYPE, colorModel.type)
        }
        // A model whose id is 0 matches no row, since autoincrement IDs start at 1.
        db.update(TABLE_NAME, contentValues, "$ID = ?", arrayOf(colorModel.id.toString()))
        db.close()
    }

    private fun deleteColor(id: Int) {
        val db = writableDatabase
        db.delete(TABLE_NAME, "$ID = ?", arrayOf(id.toString()))
        db.close()
    }

    fun deleteColor(colorModel: ColorModel) {
        val db = writableDatabase
        db.delete(TABLE_NAME, "$ID = ?", arrayOf(colorModel.id.toString()))
        db.close()
    }

    fun getColors(type: Int): ArrayList<ColorModel> {
        val modelArrayList: ArrayList<ColorModel> = ArrayList()
        val db = writableDatabase
        // Newest first: stored IDs 3, 7 and 5 come back in the order 7, 5, 3.
        val cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = " + type + " ORDER BY " + ID + " DESC", arrayOf())
        // With no rows of this type, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                modelArrayList.add(
                    ColorModel(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4)
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return modelArrayList
    }
}
