/*
 * Ships a prebuilt SQLite database from the app's assets and keeps it at schema version 2.
 * createDataBase is the entry point. On first run it makes the helper create an empty file,
 * overwrites that file with the asset copy and stamps it version 1. On a later run it finds the
 * file, opens it directly and, if its version is below 2, runs onUpgrade's chapter-note updates
 * and stamps version 2. The db field is shared by openDataBase, createDataBase and close, while
 * connections the helper opens itself pass through onOpen, which turns off write-ahead logging.
 */
package br.com.sysanor.livrodosmediuns.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.support.annotation.RequiresApi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Constructing the helper touches nothing on disk; files are only created or opened once
 * createDataBase or one of the inherited database getters runs.
 */
open class DataBaseHelper(var context: Context ) : SQLiteOpenHelper(context, dbName, null, version) {

    companion object {
        /**
         * Used both as the asset name that is copied and as the file name under the app's
         * databases folder, so the two must stay the same.
         */
        internal val dbName : String = "BDLivroMedium.db"
        internal val factory = null
        /**
         * Target schema version: SQLiteOpenHelper receives it, and createDataBase compares it with
         * the file's stored version. onUpgrade only acts when the new version is 2.
         */
        internal val version = 2

        /**
         * Shared helper for the process; only getInstance assigns it.
         */
        private var instance : DataBaseHelper? = null

        @Synchronized
        fun getInstance(ctx: Context) : DataBaseHelper {
            // Because the method is synchronized, concurrent first calls build a single instance.
            // Using applicationContext keeps the shared helper from being tied to a short-lived
            // context.
            if(instance == null) instance = DataBaseHelper(ctx.applicationContext)
            return instance!!
        }
    }

    /**
     * Connection opened directly by openDataBase, and null before that. close closes it but keeps
     * the reference, so after createDataBase returns this points at a closed database and
     * openDataBase must be called again before use.
     */
    protected var db: SQLiteDatabase? = null

    /**
     * The database file: copyDataBase writes it, checkDataBase tests it and openDataBase opens it.
     */
    private val dbPath: String
        get() = context.getDatabasePath(dbName).path

    /**
     * This is a member extension, so it is only reachable where a DataBaseHelper is in scope as a
     * receiver. It returns the shared instance, not this helper.
     */
    val Context.database: DataBaseHelper
        get() = getInstance(applicationContext)

    /**
     * Holds one statement per Capitulo row, ids 1 through 37, each overwriting its observacao
     * column with HTML-formatted text; ids 1 and 2 get an empty string. onUpgrade runs them in
     * array order.
     */
    var updates = arrayOf(
            "update Capitulo set observacao='' where id=1;",
            "update Capitulo set observacao='' where id=2;",
            "update Capitulo set observacao='<strong>Tema:</strong> Há Espíritos? ' where id=3;",
            "update Capitulo set observacao='<strong>Tema:</strong>Do maravilhoso e do sobrenatural' where id=4;",
            "update Capitulo set observacao='<strong>Tema:</strong>Do método.<br/><br/><strong>Significados:</strong><br/> De que modo se deve proceder com os materialistas. Materialistas por sistema: materialistas que o são por falta de coisa melhor. — Incrédulos por ignorância, por má vontade, por interesse e má-fé, por pusilanimidade, por escrúpulos religiosos, por efeito de decepções. — Três classes de espíritas: espíritas experimentadores, espíritas imperfeitos, espíritas cristãos ou verdadeiros espíritas. — Ordem a que devem obedecer os estudos espíritas.' where id=5;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos sistemas.<br/><br/><strong>Significados:</strong><br/> Exame dos diferentes modos por que o Espiritismo é encarado. — Sistemas de negação: do charlatanismo, da loucura, da alucinação, do músculo estalante, das causas físicas, do reflexo. — Sistemas de afirmação; sistema da alma coletiva; id. sonambúlico, pessimista, diabólico ou demoníaco, otimista, unispírita ou mono-espírita, multispírita ou polispírita, sistema da alma material' where id=6;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da ação dos Espíritos sobre a matéria' where id=7;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das manifestações físicas. <br/><br/><strong>Significados:</strong><br/>- Das mesas girantes' where id=8;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das manifestações inteligentes' where id=9;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da teoria das manifestações físicas.<br/><br/><strong>Significados:</strong><br/>- Movimentos e suspensões. - Ruídos. - Aumento e diminui  o do peso dos corpos.' where id=10;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das manifestações físicas espontâneas.<br/><br/><strong>Significados:</strong><br/> - Ruídos,\nbarulhos e perturbações. - Arremesso de objetos. - Fenômeno de transporte.\nDissertação de um Espírito sobre os transportes.' where id=11;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das manifestações visuais.<br/><br/><strong>Significados:</strong><br/> - Noções sobre as\naparições. - Ensaio teórico sobre as aparições. - Espíritos glóbulos. - Teoria\nda alucinação. ' where id=12;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da bicorporeidade e da transfiguração.<br/><br/><strong>Significados:</strong><br/> - Aparições de Espíritos de pessoas vivas. - Homens duplos. - Santo\nAfonso de Liguori e Santo Antônio de Pádua. - Vespasiano. -\nTransfiguração. - Invisibilidade' where id=13;",
            "update Capitulo set observacao='<strong>Tema:</strong>Do laboratório do mundo invisível.<br/><br/><strong>Significados:</strong><br/> - Vestuário dos\nEspíritos. - Formação espontânea de objetos tangíveis. - Modificação das\npropriedades da matéria. - Ação magnética curadora.' where id=14;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos lugares assombrados.' where id=15;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da natureza das comunicações.<br/><br/><strong>Significados:</strong><br/> - Comunicações\ngrosseiras, frávolas, sérias e instrutivas' where id=16;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da sematologia e da tiptologia.<br/><br/><strong>Significados:</strong><br/> - Linguagem dos\nsinais e das pancadas. - Tiptologia alfabética' where id=17;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da pneumatografia ou escrita direta. Da\npneumatofonia' where id=18;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da psicografia. Psicografia indireta: cestas e\npranchetas.<br/><br/><strong>Significados:</strong><br/> - Psicografia direta ou manual' where id=19;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos médiuns.<br/><br/><strong>Significados:</strong><br/> - Médiuns de efeitos físicos. -\nPessoas elétricas. - Médiuns sensitivos ou impressionáveis. - Médiuns\naudientes. - Médiuns falantes. - Médiuns videntes. - Médiuns sonambólicos.\n- Médiuns curadores. - Médiuns pneumatógrafos' where id=20;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos médiuns escreventes ou psicógrafos.<br/><br/><strong>Significados:</strong><br/> - Médiuns\nmecânicos, intuitivos, semimecânicos, inspirados ou involuntários; de\npressentimentos.' where id=21;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos médiuns especiais. <br/><br/><strong>Significados:</strong><br/>- Aptidões especiais dos\nmédiuns. - Quadro sinóptico das diferentes espécies de médiuns.' where id=22;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da formação dos médiuns.<br/><br/><strong>Significados:</strong><br/> - Desenvolvimento da\nmediunidade. - Mudança de caligrafia. - Perda e suspensão da mediunidade.' where id=23;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dos inconvenientes e perigos da mediunidade.<br/><br/><strong>Significados:</strong><br/> -\nInfluência do exercécio da mediunidade sobre a saúde. - Idem sobre o\ncérebro. - Idem sobre as crianças. ' where id=24;",
            "update Capitulo set observacao='<strong>Tema:</strong>Do papel dos médiuns nas comunicações espíritas.<br/><br/><strong>Significados:</strong><br/>\n- Influência do Espírito pessoal do médium. - Sistema dos médiuns inertes. -\nAptidão de certos médiuns para coisas de que nada conhecem: línguas,\nmúsica, desenho, etc. - Dissertação de um Espírito sobre o papel dos\nmédiuns. ' where id=25;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da influência moral do médium.<br/><br/><strong>Significados:</strong><br/> - Questões\ndiversas. - Dissertação de um Espírito sobre a influência moral.' where id=26;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da influência do meio.' where id=27;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da mediunidade nos animais.' where id=28;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da obsessão.<br/><br/><strong>Significados:</strong><br/> - Obsessão simples. - Fascinação. -\nSubjugação. - Causas da obsessão. - Meios de a combater' where id=29;",
            "update Capitulo set observacao='<strong>Tema:</strong>Da identidade dos Espíritos.<br/><br/><strong>Significados:</strong><br/> - Provas possíveis\nde identidade. - Modo de se distinguirem os bons dos maus Espíritos. -\nQuestões sobre a natureza e identidade dos Espíritos' where id=30;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das evocações.<br/><br/><strong>Significados:</strong><br/> - Considerações gerais. Espíritos\nque se podem evocar. - Linguagem de que se deve usar com os Espíritos. -\nUtilidade das evocações particulares. - Questões sobre as evocações. -\nEvocações dos animais. - Evocações das pessoas vivas. - Telegrafia\nhumana. ' where id=31;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das perguntas que se podem fazer aos Espíritos.<br/><br/><strong>Significados:</strong><br/>\n- Observações preliminares. - Perguntas simpóticas ou antipóticas aos\nEspíritos. - Perguntas sobre o futuro. - Sobre as existências passadas e\nvindouras. - Sobre interesses morais e materiais. - Sobre a sorte dos\nEspíritos. Sobre a saúde. - Sobre as invenções e descobertas. - Sobre os\ntesouros ocultos. - Sobre outros mundos.' where id=32;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das contradições e das mistificações.' where id=33;",
            "update Capitulo set observacao='<strong>Tema:</strong>Do charlatanismo e do embuste.<br/><br/><strong>Significados:</strong><br/> - Médiuns\ninteresseiros. - Fraudes espíritas.' where id=34;",
            "update Capitulo set observacao='<strong>Tema:</strong>Das reuniões e das Sociedades Espíritas.<br/><br/><strong>Significados:</strong><br/> - Das\nreuniões em geral. - Das Sociedades propriamente ditas. - Assuntos de\nestudo. - Rivalidades entre as Sociedades.' where id=35;",
            "update Capitulo set observacao='<strong>Tema:</strong>Regulamento da Sociedade Parisiense de Estudos\nEspíritas.' where id=36;",
            "update Capitulo set observacao='<strong>Tema:</strong>Dissertações espíritas.<br/><br/><strong>Significados:</strong><br/> - Acerca do Espiritismo. -\nSobre os médiuns. - Sobre as Sociedades espíritas. - Comunicações\napócrifas' where id=37;"
    )


    /**
     * Runs either through SQLiteOpenHelper, when a file with a lower stored version is opened via
     * the helper, or directly from createDataBase with the connection from openDataBase.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only the target version is checked. For example, going from 1 to 2 runs every update,
        // while any other newVersion leaves the database untouched. The statements are plain
        // overwrites, so running them twice gives the same result.
        if(newVersion == 2){
            for (i in 0 until updates.size) {
                // The non-null assertion throws if a null database is passed in.
                db!!.execSQL(updates[i]);
            }
        }
    }

    @Throws(IOException::class)
    private fun checkDataBase(): Boolean {
        // Tests only that the file exists, so an empty or partly written file counts as present
        // and the copy is skipped.
        try {
            val db = File(dbPath)
            return db.exists()
        } catch (e: SQLiteException) {
            return false
        }

    }

    @Throws(IOException::class)
    private fun copyDataBase() {
        // Overwrites the database file with the asset named dbName; the databases folder must
        // already exist, which the writableDatabase call in createDataBase provides.
        val myInput = context.assets.open(dbName)
        // FileOutputStream truncates an existing file, which replaces the empty database that
        // writableDatabase created.
        val myOutput = FileOutputStream(dbPath)

        val buffer = ByteArray(8192)
        try {
            while (true) {
                // read returns -1 at end of stream, so the first non-positive count ends the loop.
                // A short read writes only the bytes it actually read.
                val length = myInput.read(buffer, 0, buffer.size)
                if (length > 0) {
                    myOutput.write(buffer, 0, length)
                } else {
                    break
                }
            }
        } finally {
            // Runs on success and also after a failed read or write, so both streams are closed
            // before the IOException reaches createDataBase.
            myOutput.flush()
            myOutput.close()
            myInput.close()
        }
    }

    fun openDataBase() {
        // Opens the file without going through SQLiteOpenHelper, so neither onOpen nor onUpgrade
        // runs automatically for this connection. factory is null, so the default cursor factory
        // is used.
        db = SQLiteDatabase.openDatabase(dbPath, factory, SQLiteDatabase.OPEN_READWRITE)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        db!!.disableWriteAheadLogging()
    }

    /**
     * Closes the connection that openDataBase opened as well as the helper's own.
     */
    override fun close() {
        db?.close()
        super.close()
    }


    @Throws(IOException::class)
    fun createDataBase() {
        if (checkDataBase()) {
            //DATABASE JÁ EXISTE, ENTÃO NÃO É NECESSÁRIO CRIAR NOVAMENTE
            openDataBase()
            // version reads the file's stored user version. For example, a copy stamped 1 on first
            // run gives 1 < 2, so the 37 updates run on this call.
            if (db!!.version < version) {
                onUpgrade(db!!, db!!.version, version)
                // Stamping 2 makes the next createDataBase call, and any later open through the
                // helper, skip the upgrade.
                db!!.version = version
            }
            // Closes both the direct connection and any connection the helper holds, so the
            // constructor leaves nothing open.
            this@DataBaseHelper.close()
        } else {
            // DATABASE NÃO EXISTE
            // CHAMA-SE ESTE MÉTODO APENAS PARA CRIAR
            // UMA DATABASE VAZIA NO CAMINHO PADRÃO DO SISTEMA
            // ASSIM TORNA POSSÍVEL SOBRESCREVE-LO COM A NOSSA DATABASE
            this@DataBaseHelper.writableDatabase
            // An IOException from the copy is turned into an Error, which is not an Exception, so
            // a catch (Exception) around this call does not stop it.
            try {
                // COPIA A NOSSA DATABASE DA PASTA ASSETS PARA A PASTA RECÉM CRIADA DO SISTEMA
                copyDataBase()
                // ABRE A NOSSA DATABASE
                openDataBase()
                // Version 1 is below the target 2, so the next open through createDataBase or the
                // helper applies onUpgrade's updates. The first run itself ends with the asset
                // data as shipped and no updates applied.
                db?.version = 1
                this@DataBaseHelper.close()
            } catch (e: IOException) {
                //ERRO AO GRAVAR O ARQUIVO
                throw Error("Error copying database")
            }

        }
    }

    /**
     * Deliberately empty: writableDatabase calls it on the freshly created empty file, and the
     * schema and data arrive afterwards from the asset copy that overwrites that file.
     */
    override fun onCreate(db: SQLiteDatabase?) {

    }


}
