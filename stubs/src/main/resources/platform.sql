-- The platform's own tables that the macro module's upgrade tasks read or write (host stand-in),
-- with only the columns the tasks name, and the table of module versions.
create table t_restree (c_resid varchar(255) primary key, c_resname varchar(255), c_resalias varchar(255),
  c_resdesc varchar(4000), c_pid varchar(255), c_restype varchar(255), c_order int, c_perm varchar(4000),
  c_created timestamp, c_lastmodified timestamp);
create table t_funclist (c_funcid varchar(255) primary key, c_funcname varchar(255), c_funcalias varchar(255),
  c_funcdesc varchar(4000), c_sysid varchar(255), c_pfuncid varchar(255), c_isbuiltin varchar(255));
create table t_role_func (c_funcid varchar(255), c_roleid varchar(255));
create table t_jumprule (c_id varchar(255) primary key, c_name varchar(255), c_alias varchar(255),
  c_desc varchar(4000), c_display varchar(4000), c_action varchar(4000), c_matcher clob);
create table t_dp_pageinteract (c_id varchar(255) primary key, c_name varchar(255), c_alias varchar(255),
  c_desc varchar(4000), c_condition varchar(4000), c_srcreport varchar(255), c_columnname varchar(255),
  c_tarreport varchar(255), c_openmode varchar(255), c_triggercondition varchar(4000), c_triggervalue varchar(4000),
  c_onlyhead varchar(255), c_srctype varchar(255), c_tartype varchar(255), c_conditionhtml varchar(4000));
create table t_dp_pagerules (c_pageinteractid varchar(255), c_pageid varchar(255), c_execdefault varchar(255));
create table t_dp_parammapping (c_pageinteractid varchar(255), c_parameterid varchar(255), c_mappingid varchar(255),
  c_paramgrouptype varchar(255));
create table t_ap_cube (c_id varchar(255) primary key);
create table t_ap_query (c_id varchar(255) primary key, c_cubeid varchar(255));
create table t_ap_dim (c_id varchar(255) primary key, c_cubeid varchar(255));
create table t_ap_hierarchy (c_name varchar(255), c_alias varchar(255), c_dimid varchar(255));
create table t_moduleversion (c_module varchar(255) primary key, c_version varchar(255));
