#!/usr/bin/env bash
# Starts what the online programs need and is not running yet, all on this machine:
#   MariaDB (stand-in for MySQL) with the database, user and schema of resource/mysql.properties,
#   s3rver (stand-in for Amazon S3, npm) on 127.0.0.1:4569 with the buckets of aws.properties,
#   stubs/SiteStub.java (stand-in for the contest site and portal) on 127.0.0.1:80.
# Run from anywhere; logs and data go to stubs/run/.
set -euo pipefail
cd "$(dirname "$0")/.."
export DEBIAN_FRONTEND=noninteractive
mkdir -p stubs/run

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_up() { for _ in $(seq 120); do up "$1" && return 0; sleep 0.5; done; echo "port $1 did not open" >&2; return 1; }
prop() { sed -n "s/^$2=//p" "$1"; }

need=()
up 3306 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v mysql >/dev/null || need+=(mariadb-client)
command -v node >/dev/null || need+=(nodejs npm)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  apt-get install -y -qq "${need[@]}"
fi

if ! up 3306; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  wait_up 3306
fi
db=$(prop resource/mysql.properties database)
user=$(prop resource/mysql.properties user)
pass=$(prop resource/mysql.properties password)
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS \`$db\`;
  CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
  CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
  GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
  GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';"
mysql -uroot "$db" < resource/schema.sql

if ! up 4569; then
  [ -d stubs/node_modules/s3rver ] || (cd stubs && npm install --no-audit --no-fund --silent)
  bucket=$(prop aws.properties aws.s3.bucket)
  nohup node stubs/node_modules/s3rver/bin/s3rver.js -d stubs/run/s3 -a 127.0.0.1 -p 4569 \
    --configure-bucket "$bucket" --configure-bucket "$bucket-replay" --configure-bucket "$bucket-backup" \
    > stubs/run/s3rver.log 2>&1 &
  wait_up 4569
fi

if ! up 80; then
  [ -f target/procon-client-1.0.jar ] || mvn -B -q package -DskipTests
  nohup java -cp target/procon-client-1.0.jar stubs/SiteStub.java stubs/portal-users.csv loadusers.txt \
    > stubs/run/site.log 2>&1 &
  wait_up 80
fi
echo "services up: MariaDB 3306, s3rver 4569, site 80"
