CREATE TABLE IF NOT EXISTS user (user_id INTEGER PRIMARY KEY, user_name TEXT, demo INTEGER, temperature_unit INTEGER, analog_report_only INTEGER, hide_analog INTEGER, distance_unit INTEGER, display_only_map INTEGER, map_type INTEGER, languages TEXT, country TEXT, time_zone_id TEXT);
CREATE TABLE IF NOT EXISTS tokens (basic_auth_token TEXT, app_token TEXT, device_push_token TEXT);
