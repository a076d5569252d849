-- FirstAidFromWeb.db: the local copies of the stories (assis), trainings (train) and forum posts
-- that the lists cache, and the favourites. Shipped empty on the class path; the DAOs copy it to
-- the database folder on first use.
CREATE TABLE assis (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	id INTEGER,
	title TEXT,
	userName TEXT,
	content TEXT,
	builddate TEXT,
	modifiedTime TEXT,
	statistical INTEGER,
	count INTEGER,
	recommendation INTEGER
);
CREATE TABLE train (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	id INTEGER,
	title TEXT,
	agencyName TEXT,
	province TEXT,
	city TEXT,
	county TEXT,
	userName TEXT,
	content TEXT,
	builddate TEXT,
	modifiedTime TEXT,
	statistical INTEGER,
	count INTEGER,
	recommendation INTEGER
);
CREATE TABLE forum (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	forumId INTEGER,
	forumTitle TEXT,
	forumUser TEXT,
	forumContent TEXT,
	forumDate TEXT,
	modifiedTime TEXT,
	statistical INTEGER,
	count INTEGER,
	recommendation INTEGER
);
CREATE TABLE assis_favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, title TEXT);
CREATE TABLE train_favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, title TEXT);
CREATE TABLE forum_favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, forumId INTEGER, forumTitle TEXT);
