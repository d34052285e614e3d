-- The bundled database (assets/BDLivroMedium.db), built by the build with sqlite3.
-- The book's text is not to be had here: each chapter and verse holds a plain placeholder text.
-- The chapter notes (observacao) come from DataBaseHelper's version-2 updates.
CREATE TABLE Capitulo (id INTEGER PRIMARY KEY, nome TEXT, observacao TEXT);
CREATE TABLE Versos (id INTEGER PRIMARY KEY, id_verso INTEGER, id_capitulo INTEGER, verso TEXT, favotiro INTEGER DEFAULT 0);

WITH RECURSIVE n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 37)
INSERT INTO Capitulo (id, nome, observacao) SELECT id, 'Capítulo ' || id, '' FROM n;

-- Verses 1..353 run on through the chapters in order, nine or ten to a chapter.
WITH RECURSIVE n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 353)
INSERT INTO Versos (id, id_verso, id_capitulo, verso, favotiro)
SELECT id, id, (id - 1) * 37 / 353 + 1, '<b>' || id || '.</b> Texto do verso ' || id || '.', 0 FROM n;
