#!/usr/bin/env bash
# Stand-in for the product's MySQL server, which 003's MysqlDatabaseUtil connects to: MariaDB from
# Debian's packages, installed when missing and started on localhost:3306, with the stand-in data
# of the product's database (database dortavik, table User). root@localhost is reached by its
# socket or, over TCP, by the password that MysqlDatabaseUtil.main and Dev.cfg name.
# Running it again is harmless: it reloads the stand-in rows.
set -euo pipefail

if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS dortavik;
CREATE TABLE IF NOT EXISTS dortavik.User (
  id INT PRIMARY KEY,
  first_name VARCHAR(64),
  emp_code VARCHAR(32)
);
REPLACE INTO dortavik.User (id, first_name, emp_code) VALUES
  (1453, 'Ravi', 'EMP1453'),
  (1454, 'Asha', 'EMP1454'),
  (1455, 'Meera', 'EMP1455');
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<DB_PASSWORD>');
SQL
echo "MariaDB stand-in ready: jdbc:mysql://localhost:3306/dortavik"
