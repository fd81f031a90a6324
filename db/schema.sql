-- The app's database: load as root with `mariadb < db/schema.sql`; loading it again keeps the rows.
-- Names and credentials match the string resources catalog, dbusername and dbpassword.
CREATE DATABASE IF NOT EXISTS syneria;
CREATE USER IF NOT EXISTS 'syneria'@'127.0.0.1' IDENTIFIED BY 'syneria';
GRANT ALL PRIVILEGES ON syneria.* TO 'syneria'@'127.0.0.1';
-- Connector/J reads InsertData's parameter list to bind them by name
GRANT SELECT ON mysql.proc TO 'syneria'@'127.0.0.1';

USE syneria;

CREATE TABLE IF NOT EXISTS supporters (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  fathername VARCHAR(100),
  dateofbirth VARCHAR(10),
  age INT,
  agegroup INT,
  address VARCHAR(255),
  district VARCHAR(50),
  sex INT,
  mobile VARCHAR(10),
  mailid VARCHAR(100)
);

DELIMITER //

CREATE OR REPLACE PROCEDURE InsertData(IN name VARCHAR(100), IN fathername VARCHAR(100),
    IN dateofbirth VARCHAR(10), IN age INT, IN agegroup INT, IN address VARCHAR(255),
    IN district VARCHAR(50), IN sex INT, IN mobile VARCHAR(10), IN mailid VARCHAR(100))
BEGIN
  INSERT INTO supporters (name, fathername, dateofbirth, age, agegroup, address, district, sex, mobile, mailid)
  VALUES (name, fathername, dateofbirth, age, agegroup, address, district, sex, mobile, mailid);
END//

CREATE OR REPLACE PROCEDURE GetTotalCount()
BEGIN
  SELECT count(*) FROM supporters;
END//

CREATE OR REPLACE PROCEDURE GroupByAge()
BEGIN
  SELECT agegroup, count(*) FROM supporters GROUP BY agegroup ORDER BY agegroup;
END//

CREATE OR REPLACE PROCEDURE GroupByDistrict()
BEGIN
  SELECT district, count(*) FROM supporters GROUP BY district ORDER BY district;
END//

DELIMITER ;
